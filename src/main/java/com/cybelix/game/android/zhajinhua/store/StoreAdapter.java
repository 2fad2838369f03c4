/*
 * Backs the store list. Each row shows one GameStoreItem with its buy button, and a purchase goes
 * through a coin check, an optional quantity dialog, then the progress mask, the activity's
 * timeout and the engine call. The coin balance lives here and is replaced by updateCoins, so
 * checks use the value last set. Items are shared objects whose quantity field is changed in place
 * before the engine receives them.
 */
package com.cybelix.game.android.zhajinhua.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cybelix.game.android.ui.ProgressMask;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.cybelix.game.android.zhenrenzhajinhua.R;

import java.text.DecimalFormat;

/**
 * 商城的道具列表：每行显示道具图片、名称、价格和价格类型，点“购买”购买。
 */
class StoreAdapter extends BaseAdapter {

	private final GameStoreActivity activity;

	private final GameStoreItem[] items;

	/** 当前账户的金币。 */
	private int coins;

	StoreAdapter(GameStoreActivity activity, int coins, GameStoreItem[] items) {
		this.activity = activity;
		this.coins = coins;
		this.items = items;
	}

	void updateCoins(int coins) {
		this.coins = coins;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are refilled and given a new click listener, so a reused row never buys
		// the item it showed before.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.game_store_item, parent, false);
		final GameStoreItem item = items[position];
		((ImageView) row.findViewById(R.id.itemImage)).setImageResource(item.itemImageRes);
		((TextView) row.findViewById(R.id.itemName)).setText(item.itemName);
		((TextView) row.findViewById(R.id.itemPrice)).setText(new DecimalFormat("0.##").format(item.priceValue));
		((ImageView) row.findViewById(R.id.itemPriceType)).setImageResource(item.priceTypeRes);
		row.findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBuyClicked(item);
			}
		});
		return row;
	}

	/** 金币不够时提示；可选数量的道具先选数量（最多getMaxPossibleQuantity个）。 */
	void onBuyClicked(final GameStoreItem item) {
		if (item.acceptsQuantity) {
			// 买得起一个即可，数量随后选择；不沿用上次购买的数量
			item.quantity = 1;
		}
		if (!item.canBuyQuantity(coins)) {
			activity.showToast(R.string.game_store_error_not_enough_coins);
		} else if (item.acceptsQuantity) {
			final NumberPicker picker = new NumberPicker(activity);
			picker.setMinValue(1);
			// The upper bound comes from the current coin balance, so the player cannot pick more
			// units than the item reports affordable.
			picker.setMaxValue(item.getMaxPossibleQuantity(coins));
			new AlertDialog.Builder(activity).setTitle(item.itemName).setView(picker)
					.setPositiveButton(R.string.game_store_buy, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen value is written into the shared item just before buying,
							// because the engine reads the quantity from the item itself.
							item.quantity = picker.getValue();
							buy(item);
						}
					}).setNegativeButton(R.string.game_store_cancel, null).show();
		} else {
			buy(item);
		}
	}

	/** 显示遮罩，开始超时计时，把道具交给eng层购买。 */
	private void buy(GameStoreItem item) {
		// The mask goes up first so no further taps reach the list while the engine handles the
		// purchase.
		ProgressMask.of(activity).show(activity.getText(R.string.app_name), activity.getText(R.string.processing), true);
		activity.scheduleTimeout();
		GL2JNILib.onBuyGameStoreItem(item);
	}
}
