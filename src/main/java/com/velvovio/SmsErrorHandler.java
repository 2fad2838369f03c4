/*
 * Carries results back to GetSMSErrorLayout. Each handled code except 2 first dismisses the wait
 * dialog. Code 0 shows an error toast, 1 shows an error dialog with msg.obj as its text, 2 is
 * ignored, and 3 records a result of 0 in PaymentActivity and sends a broadcast.
 */
package com.velvovio;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SmsErrorHandler extends Handler {
																
	private GetSMSErrorLayout errorLayout;
	
	SmsErrorHandler(GetSMSErrorLayout view) {
		this.errorLayout = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			this.errorLayout.progressDialog.dismiss();
			Toast.makeText(this.errorLayout.context, this.errorLayout.getResources()
					.getString(ResourceTool.GetResourceId(this.errorLayout.context, "linkpay_getsmsresult_error", "string")), Toast.LENGTH_LONG).show();
		}else if (msg.what == 1) {
			this.errorLayout.progressDialog.dismiss();
			// String.valueOf turns a null obj into the text "null".
			this.errorLayout.showErrorDialog(String.valueOf(msg.obj));
		}
		else if(msg.what == 2)
		{
			// 2 不做处理
		}
		else if(msg.what == 3)
		{
			this.errorLayout.progressDialog.dismiss();
			
			PaymentActivity.paymentResult = 0;
			PaymentActivity.smsoperationresult = "0";
			this.errorLayout.context.sendBroadcast(new Intent("remove_shenzhoufu_view"));
		}
	}
}
