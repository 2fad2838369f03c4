/*
 * Drives the game store screen under Robolectric the same way the native engine opens it. The game
 * activity is set up first. Each test opens the store through GameStoreActivity.start with a coin
 * balance and items. It then reads rows, dialogs, toasts and the engine calls recorded in
 * GL2JNILib.calls. That list is shared static state, so it is cleared before any step whose calls
 * a test counts. Buy results and toasts arrive through the static broadcastBuyResult and postToast
 * helpers and only take effect once the main looper is idled.
 */
package com.cybelix.game.android.zhajinhua.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cybelix.game.android.zhajinhua.GL2JNIActivity;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.cybelix.game.android.zhenrenzhajinhua.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameStoreTest {

	/**
	 * Host activity that launches the store; open reads the store intent from it as its next
	 * started activity.
	 */
	private GL2JNIActivity game;
	/**
	 * Kept so a test can take the store through pause, stop and destroy itself and watch the
	 * engine calls that follow.
	 */
	private ActivityController controller;
	private GameStoreActivity store;

	@Before
	public void setUp() {
		// Cleared after setup so the first recorded call comes from opening the store;
		// startPausesEngineAndListsItems relies on index 0 being the pause.
		game = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		GL2JNILib.calls.clear();
	}

	/**
	 * The item id and display name are the text after the last dot, so
	 * "casual.card.zhajinhua.diamonds.by_golds.1" gives "1"; an id without a dot keeps the whole
	 * string because lastIndexOf returns -1. Every item gets the diamonds property and a quantity
	 * of 1.
	 */
	private static GameStoreItem item(String gameItemId, int priceType, float price, boolean acceptsQuantity) {
		GameStoreItem item = new GameStoreItem();
		item.itemId = gameItemId.substring(gameItemId.lastIndexOf('.') + 1);
		item.gameItemId = gameItemId;
		item.itemName = item.itemId;
		item.propertyId = GameStoreItem.PROPERTY_DIAMONDS;
		item.priceType = priceType;
		item.priceValue = price;
		item.acceptsQuantity = acceptsQuantity;
		item.quantity = 1;
		return item;
	}

	/** Opens the store as the engine does; the intent crosses over as a parcel, as on a device. */
	private void open(int coins, GameStoreItem... items) {
		GameStoreActivity.start(game, coins, items);
		Intent started = shadowOf(game).getNextStartedActivity();
		// Round-tripping the intent through a Parcel makes the item extras go through their
		// Parcelable code as they would between processes; setDataPosition(0) rewinds so
		// createFromParcel reads from the start.
		Parcel parcel = Parcel.obtain();
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		controller = Robolectric.buildActivity(GameStoreActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
		store = (GameStoreActivity) controller.get();
	}

	/**
	 * Asks the adapter for a new view rather than a laid-out child, so clicks go through whatever
	 * listener getView attaches at that moment.
	 */
	private View row(int position) {
		return store.getListAdapter().getView(position, null, store.getListView());
	}

	private String coinsText() {
		return ((TextView) store.findViewById(R.id.textCoins)).getText().toString();
	}

	/**
	 * The mask is taken to be the latest dialog shown; this is false when no dialog was ever
	 * shown.
	 */
	private boolean maskShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void startPausesEngineAndListsItems() {
		// Price type 2 is expected to show the coin icon and price type 1 the RMB icon; the float
		// 6.5 must render as "6.5" and 100 as "100", with no trailing ".0".
		open(2500, item("casual.card.zhajinhua.diamonds.by_golds.1", 2, 100, true), item("pack.rmb.vip", 1, 6.5f, false));
		assertEquals("pause", GL2JNILib.calls.get(0));
		assertEquals("2500", coinsText());
		assertEquals(2, store.getListAdapter().getCount());

		View diamond = row(0);
		assertEquals("1", ((TextView) diamond.findViewById(R.id.itemName)).getText());
		assertEquals("100", ((TextView) diamond.findViewById(R.id.itemPrice)).getText());
		assertEquals(R.drawable.game_store_item_diamond, shadowOf(((ImageView) diamond.findViewById(R.id.itemImage)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.game_store_icon_coin, shadowOf(((ImageView) diamond.findViewById(R.id.itemPriceType)).getDrawable()).getCreatedFromResId());
		View vip = row(1);
		assertEquals("6.5", ((TextView) vip.findViewById(R.id.itemPrice)).getText());
		assertEquals(R.drawable.game_store_icon_rmb, shadowOf(((ImageView) vip.findViewById(R.id.itemPriceType)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void buyingChecksCoinsAndChosenQuantity() {
		// The horn costs 3000 against 2500 coins, so its buy is refused with a toast and no engine
		// call; the diamond costs 100, so the picker maximum is 2500 / 100 = 25.
		open(2500, item("casual.card.zhajinhua.horn.50", 2, 3000, false), item("casual.card.zhajinhua.diamonds.by_golds.1", 2, 100, true));
		GL2JNILib.calls.clear();

		row(0).findViewById(R.id.btnBuy).performClick();
		assertEquals(store.getString(R.string.game_store_error_not_enough_coins), ShadowToast.getTextOfLatestToast());
		assertTrue(GL2JNILib.calls.isEmpty());

		row(1).findViewById(R.id.btnBuy).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
		assertEquals(25, picker.getMaxValue());
		picker.setValue(3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The engine receives the item id and the picked count, and the mask stays up until a
		// result arrives.
		assertEquals("[onBuyGameStoreItem(1,3)]", GL2JNILib.calls.toString());
		assertTrue(maskShowing());

		// 200 coins left: three no longer, but two are affordable.
		GameStoreActivity.broadcastBuyResult(store, 0, 200);
		shadowOf(Looper.getMainLooper()).idle();
		row(1).findViewById(R.id.btnBuy).performClick();
		// The same division now uses the balance from the result: 200 / 100 = 2.
		assertEquals(2, ((NumberPicker) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).getMaxValue());
	}

	@Test
	public void resultUpdatesCoinsAndSilenceTimesOut() {
		// The price type 1 item is bought without the coin check or picker, so a click alone sends
		// the request.
		open(500, item("casual.card.zhajinhua.golds", 1, 6, false));
		row(0).findViewById(R.id.btnBuy).performClick();
		GameStoreActivity.broadcastBuyResult(store, 0, 800);
		// Six seconds pass beyond the timeout window, but the result has already arrived, so no
		// timeout toast is expected and the balance reads 800.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("800", coinsText());
		assertFalse(maskShowing());
		assertNull(ShadowToast.getLatestToast());

		row(0).findViewById(R.id.btnBuy).performClick();
		assertTrue(maskShowing());
		// With no result, five seconds of idle is enough to drop the mask and raise the timeout
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(maskShowing());
		assertEquals(store.getString(R.string.game_store_error_buy_timeout), ShadowToast.getTextOfLatestToast());

		// postToast is expected to show its text only after the main looper runs.
		GameStoreActivity.postToast(store, "已到账");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已到账", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeButtonShowsPressAndClosesStore() {
		open(500, item("casual.card.zhajinhua.golds", 1, 6, false));
		// ACTION_DOWN swaps the background to the pressed drawable and ACTION_UP swaps it back;
		// the UP is also taken as a click that finishes the store.
		View close = store.findViewById(R.id.btnClose);
		long now = SystemClock.uptimeMillis();
		close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.game_store_btn_close_pressed, shadowOf(close.getBackground()).getCreatedFromResId());
		close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.game_store_btn_close, shadowOf(close.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(store.isFinishing());

		GL2JNILib.calls.clear();
		// The engine hears onGameStoreClosed and then resume, in that order, only once the store
		// is destroyed.
		controller.pause().stop().destroy();
		assertEquals("[onGameStoreClosed, resume]", GL2JNILib.calls.toString());
		// A buy result sent after destroy must change nothing, so the coins still read the opening
		// 500.
		GameStoreActivity.broadcastBuyResult(store, 0, 9999);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("500", coinsText());
	}
}
