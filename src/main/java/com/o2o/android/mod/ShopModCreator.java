/*
 * Rebuilds ShopMod objects from a Parcel for Android's Parcelable mechanism; the two overrides
 * hand off to typed helpers that create one shop or an array of the requested size.
 */
package com.o2o.android.mod;

import android.os.Parcel;
import android.os.Parcelable;

class ShopModCreator implements Parcelable.Creator
{
	public ShopMod createShop(Parcel in)
	{
		return new ShopMod(in);
	}

	public ShopMod[] newShopArray(int size)
	{
		return new ShopMod[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return createShop(parcel);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newShopArray(size);
	}
}
