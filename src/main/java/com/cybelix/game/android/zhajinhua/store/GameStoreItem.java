/*
 * Describes one store item, passed from native code and through intents as a Parcelable. It
 * carries the purchase checks and icon lookup that the store list needs. The static maps resolve a
 * price-type icon and an item image, preferring a per-item image keyed by gameItemId over a
 * per-property one. findRes fills priceTypeRes and itemImageRes; it runs automatically only when
 * an item is rebuilt from a Parcel. canBuyQuantity and getMaxPossibleQuantity check coin-priced
 * items against the balance and let RMB-priced items through.
 */
package com.cybelix.game.android.zhajinhua.store;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.zhenrenzhajinhua.R;

import java.util.HashMap;

@CalledByJNI
public class GameStoreItem implements Parcelable {

	/* 属性定义。*/
	/** 表示金币。*/
	public static final int PROPERTY_COINS = 1;
	/** 表示记事本。*/
	public static final int PROPERTY_NOTES = 2;
	/** 表示钻石。*/
	public static final int PROPERTY_DIAMONDS = 3;
	/** 表示牛角。*/
	public static final int PROPERTY_HORNS = 4;
	
	/** 价格类型对应的资源id。*/
	private static final SparseIntArray priceTypeResMap = new SparseIntArray();
	/** 属性对应的资源id。*/
	private static final SparseIntArray propertyResMap = new SparseIntArray();
	
	/** 由游戏道具编号对应的资源id。*/
	private static final HashMap itemImageMap = new HashMap(4);
	
	static {
		priceTypeResMap.put(2, R.drawable.game_store_icon_coin);
		priceTypeResMap.put(1, R.drawable.game_store_icon_rmb);
		
		// PROPERTY_NOTES has no entry, so a notes item gets 0 unless its gameItemId is mapped.
		propertyResMap.put(PROPERTY_COINS, R.drawable.game_store_icon_coin);
		propertyResMap.put(PROPERTY_DIAMONDS, R.drawable.game_store_item_diamond);
		propertyResMap.put(PROPERTY_HORNS, R.drawable.game_store_item_horn);
		
		itemImageMap.put("casual.card.zhajinhua.golds", R.drawable.game_store_icon_coin);
		itemImageMap.put("casual.card.zhajinhua.diamonds.by_golds.1", R.drawable.game_store_item_diamond);
		itemImageMap.put("casual.card.zhajinhua.horn.50", R.drawable.game_store_item_horn);
	}
	
	/** 第三方提供商的名称。*/
	public String provider;
	/** 第三方的商店id。*/
	public String shopId;
	/** 属性类型*/
	public int propertyId;
	/** 第三方游戏商店中的道具id。*/
	public String gameItemId;
	/** 虚拟道具id。*/
	public String itemId;
	/** 用于显示的道具名称。*/
	public String itemName;
	/** 价格的类型，1为人民币，2为游戏金币。*/
	public int priceType;
	/** 道具的价格。*/
	public float priceValue;
	/** 是否接受购买多个道具。*/
	public boolean acceptsQuantity;
	/** 玩家想购买的数量。*/
	public int quantity;

	/**
	 * Leaves priceTypeRes and itemImageRes at 0 until findRes is called.
	 */
	public GameStoreItem() {
	}

	/**
	 * Always true for price type 1. Otherwise it compares the balance with the total and, for
	 * items that do not accept a quantity, forces quantity to 1. Example: price 150, quantity 3
	 * and 400 coins gives 450 > 400, so false.
	 */
	public boolean canBuyQuantity(int coins) {
		boolean can = false;
		if (1 == priceType) {
			can = true;
		} else {
			if (!acceptsQuantity) {
				quantity = 1;
				can = coins >= priceValue;
			} else {
				can = coins >= (priceValue * quantity);
			}
		}
		return can;
	}

	public int getMaxPossibleQuantity(int coins) {
		// Items that do not accept a quantity give 1, and RMB items give 999. Example: 1000 coins
		// at price 3 gives min(999, 333) = 333.
		return acceptsQuantity ? ((1 == priceType) ? 999 : Math
				.min(999, (int) (coins / priceValue))) : 1;
	}

	/** 价格类型所对应的资源id。*/
	public int priceTypeRes;
	/** 道具图片。*/
	public int itemImageRes;

	/** 查找价格类型和道具所对应的图标资源。*/
	public void findRes() {
		// Price types other than 1 and 2 get 0.
		priceTypeRes = priceTypeResMap.get(priceType, 0);
		if (itemImageMap.containsKey(gameItemId)) {
			itemImageRes = (Integer) itemImageMap.get(gameItemId);
		} else {
			itemImageRes = propertyResMap.get(propertyId, 0);
		}
	}

	@Override
	public String toString() {
		return itemName;
	}

	// -------------------------------------------------------------------------
	// android.os.Parcelable实现

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order and types must match the Parcel constructor exactly; the boolean travels as 1
		// or 0.
		out.writeString(provider);
		out.writeString(shopId);
		out.writeInt(propertyId);
		out.writeString(gameItemId);
		out.writeString(itemId);
		out.writeString(itemName);
		out.writeInt(priceType);
		out.writeFloat(priceValue);
		out.writeInt(acceptsQuantity ? 1 : 0);
		out.writeInt(quantity);
	}

	public static final android.os.Parcelable.Creator CREATOR = new GameStoreItemCreator();

	/**
	 * Reads in writeToParcel order, then resolves the icons, since the resource ids are not
	 * parceled.
	 */
	GameStoreItem(Parcel in) {
		provider = in.readString();
		shopId = in.readString();
		propertyId = in.readInt();
		gameItemId = in.readString();
		itemId = in.readString();
		itemName = in.readString();
		priceType = in.readInt();
		priceValue = in.readFloat();
		acceptsQuantity = in.readInt() != 0;
		quantity = in.readInt();

		findRes();
	}
}
