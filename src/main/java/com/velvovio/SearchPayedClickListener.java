/*
 * On click, shows the layout's wait dialog with a searching message, then runs the layout's
 * searchPayedRunnable on a new thread so it runs off the UI thread.
 */
package com.velvovio;

import android.view.View;

final class SearchPayedClickListener implements View.OnClickListener {
											
	private GetSMSErrorLayout errorLayout;
	
	SearchPayedClickListener(GetSMSErrorLayout view) {
		this.errorLayout = view;
	}

	@Override
	public final void onClick(View v) {
		UiFunctions.startWaitDialog(this.errorLayout.getResources()
				.getString(ResourceTool.GetResourceId(this.errorLayout.context, "linkpay_searching_payed", "string")), this.errorLayout.progressDialog, this.errorLayout.context);
		new Thread(this.errorLayout.searchPayedRunnable).start();
	}
}
