/*
 * Forwards each click to GetSMSErrorLayout.retryCharge for the layout given at construction.
 */
package com.velvovio;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
										
	private GetSMSErrorLayout errorLayout;
	
	RetryClickListener(GetSMSErrorLayout view) {
		this.errorLayout = view;
	}

	@Override
	public final void onClick(View v) {
		GetSMSErrorLayout.retryCharge(this.errorLayout);
	}
}
