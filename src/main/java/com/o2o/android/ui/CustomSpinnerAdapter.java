/*
 * Spinner adapter whose drop-down rows use a custom layout and mark the spinner's current
 * selection with a highlight colour, background and check icon. The closed spinner keeps
 * ArrayAdapter's default rendering from textViewResourceId.
 */
package com.o2o.android.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.o2o.android.R;

/**
 * 可以自定义的下拉列表
 */
public class CustomSpinnerAdapter extends ArrayAdapter {

	/**
	 * Read for each drop-down row to find which position is selected.
	 */
	private Spinner spinner;
	private Context context;

	public CustomSpinnerAdapter(Context context, int textViewResourceId, CharSequence[] objects, Spinner spinner) {
		super(context, textViewResourceId, objects);
		this.spinner = spinner;
		this.context = context;
	}

	@Override
	public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
		// The context must be an Activity or this cast throws ClassCastException. A fresh row is
		// inflated on every call, so a row never keeps the highlight of an earlier selection.
		View rowView = ((Activity) context).getLayoutInflater().inflate(R.layout.spinner, parent, false);
		TextView tvLabel = (TextView) rowView.findViewById(R.id.label);
		tvLabel.setText((CharSequence) getItem(position));
		if (spinner.getSelectedItemPosition() == position) {
			tvLabel.setTextColor(context.getResources().getColor(R.color.new_chengse));
			rowView.setBackgroundColor(context.getResources().getColor(R.color.new_dialog_bg));
			ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.check_yes));
		}
		return rowView;
	}

}
