/*
 * Maps a clicked image's id back to its list position, e.g. 30004 minus idBase 30000 gives item 4,
 * and shows that product.
 */
package com.o2o.android.ui;

import android.view.View;

import com.o2o.android.mod.ProductMod;

class ProductClickListener implements View.OnClickListener {
	final ProductListAdapter owner;
	
	ProductClickListener( ProductListAdapter owner) {
		this.owner = owner;
	}
	
	

	@Override
	public void onClick(View view) {
		this.owner.showProduct((ProductMod) this.owner.items.get(view.getId()
				- this.owner.idBase));
	}
	
}
