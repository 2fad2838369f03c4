/*
 * Rebuilds GameStoreItem objects through the item's Parcel constructor and allocates typed arrays
 * for Parcelable unmarshalling.
 */
package com.cybelix.game.android.zhajinhua.store;

import android.os.Parcel;
import android.os.Parcelable;

/** 从Parcel还原GameStoreItem。 */
final class GameStoreItemCreator implements Parcelable.Creator {

	@Override
	public GameStoreItem createFromParcel(Parcel in) {
		return new GameStoreItem(in);
	}

	@Override
	public GameStoreItem[] newArray(int size) {
		return new GameStoreItem[size];
	}
}
