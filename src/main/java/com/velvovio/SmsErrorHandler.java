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
					.getString(ResourceTool.GetResourceId(this.errorLayout.context, "linkpay_getsmsresult_error", "string")), 1).show();
		}else if (msg.what == 1) {
			this.errorLayout.progressDialog.dismiss();
			String tempcontent = String.valueOf(msg.obj);
			
			this.errorLayout.showErrorDialog(tempcontent);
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
			Intent paymentintent = new Intent("remove_shenzhoufu_view");
			this.errorLayout.context.sendBroadcast(paymentintent);
		}
	}
}
