/*
 * Main-thread task posted by PurchaseManager.onInitFinish; it closes the init progress dialog,
 * then orders using the manager's stored BuyInfo.
 */
package com.cybelix.game.android.zhajinhua.pay;

class PurchaseRetryTask implements Runnable {
	
	final PurchaseManager manager; 

	PurchaseRetryTask(PurchaseManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.dismissProgress();
		manager.placeOrder(manager.buyInfo);
	}
}
