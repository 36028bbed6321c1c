/*
 * Lists CityMod entries by name in a grouped style, where each row's background depends on whether
 * it is the only, first, last or a middle row. Rows are inflated once and keep their views in a
 * CityItemViewHolder tag. Recycled rows are re-bound on every getView call.
 */
package com.o2o.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.mod.CityMod;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private Context context;
	private List cities;
	private LayoutInflater inflater;

	public CityListAdapter(Context context, int textViewResourceId, List cities) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.cities = cities;
	}

	public CityMod getCity(int position) {
		return (CityMod) cities.get(position);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching keeps the item layout's params. The
			// holder is then stored as the tag so recycled rows skip findViewById.
			convertView = this.inflater.inflate(R.layout.select_city_item, parent, false);
			CityItemViewHolder holder = new CityItemViewHolder();
			holder.cityNameView = (TextView) convertView.findViewById(R.id.city_name);
			holder.cityLayout = (RelativeLayout) convertView.findViewById(R.id.ciyt_layout);
			convertView.setTag(holder);
		}
		CityItemViewHolder holder = (CityItemViewHolder) convertView.getTag();
		// The background is set on every call because a recycled row may carry another position's
		// shape. One city gets the single-item background; with three, positions 0, 1 and 2 get
		// first, middle and last.
		if (cities.size() == 1) {
			holder.cityLayout.setBackgroundResource(R.xml.preference_single_item);
		} else {
			if (position == 0) {
				holder.cityLayout.setBackgroundResource(R.xml.preference_first_item);
			} else if (position == cities.size() - 1) {
				holder.cityLayout.setBackgroundResource(R.xml.preference_last_item);
			} else {
				holder.cityLayout.setBackgroundResource(R.xml.preference_item);
			}
		}
		CityMod mod = getCity(position);
		holder.cityNameView.setText(mod.cityName);
		return convertView;
	}

}
