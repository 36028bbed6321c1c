/*
 * Holds one product parsed from the API's JSON and turns a response array into a list of products
 * through the JSON constructor; products compare equal by pid.
 */
package com.o2o.android.mod;

import com.o2o.android.api.ApiResponse;
import com.o2o.android.api.BaseModel;
import com.o2o.android.api.DataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductMod extends BaseModel implements Serializable
{
	public int pid;
	public String name;
	public String introduction;	//产品介绍
	public String type;
	public String price;
	public String priceOld;
	public String picId;
	public String bigPicId;
	
	public ProductMod() {}

	public ProductMod(JSONObject json) throws JSONException {
		this.readJson(json);
	}

	/**
	 * Parse a JSON array into a list of products.
	 */
	public static List<ProductMod> parseList(ApiResponse response) throws DataException {
		// A bad element anywhere fails the whole list with DataException instead of returning a
		// partial list.
		try {
			JSONArray array = response.getJsonArray();
			int count = array.length();
			List<ProductMod> list = new ArrayList<ProductMod>(count);

			for (int i = 0; i < count; ++i) {
				list.add(new ProductMod(array.getJSONObject(i)));
			}

			return list;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * Prices stay strings exactly as received. Every key except big_pic_id is required, and a
	 * missing one throws JSONException.
	 */
	private void readJson(JSONObject json) throws JSONException {
		pid = json.getInt("pid");
		name = json.getString("name");
		introduction = json.getString("introduction");
		type = json.getString("type");
		price = json.getString("price");
		priceOld = json.getString("price_old");
		picId = json.getString("pic_id");
		// big_pic_id may be absent or JSON null. bigPicId then keeps its default null, so code
		// that reads it must check for null.
		if(!json.isNull("big_pic_id")) bigPicId = json.getString("big_pic_id");
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (this == o)
			return true;
		// Identity is pid alone, whatever the name or price.
		if(o instanceof ProductMod)
			if(this.pid==((ProductMod)o).pid)
				return true;
		return false;
	}
}
