/*
 * Runs one SMS payment. onCreate asks for a phone number when none is stored; otherwise it charges
 * at once, and the phone and verification dialogs report back through resultHandler. charge sends
 * chargeMessage on a worker thread and posts 4 or 5. Code 4 records success in the static fields
 * and broadcasts remove_shenzhoufu_view, whose receiver sets the activity result and finishes.
 * Code 5 swaps in GetSMSErrorLayout, which reads the static payment_playerid and reuses
 * chargeMessage.
 */
package com.velvovio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信（话费）支付：先绑定手机号（手机号、验证码对话框），再通过短信扣费。
 * 启动参数：payment_orderid 订单号，payment_amount 金额（分）。
 */
public class PaymentActivity extends Activity {

	/** 绑定的手机号。 */
	static String payment_playerid;

	/** 支付结果，0为成功。 */
	static int paymentResult = -1;

	/** 短信扣费结果，"0"为成功。 */
	static String smsoperationresult = "-1";

	ProgressDialog progressDialog;

	/** 8 输入验证码，6 手机号已绑定、开始扣费，4 已支付，5 未确认支付结果。 */
	final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				new EnterVerificationCodeDialog(PaymentActivity.this, this).show();
				break;
			case 6:
				charge();
				break;
			case 4:
				progressDialog.dismiss();
				paymentResult = 0;
				smsoperationresult = "0";
				// The receiver registered in onCreate answers this broadcast by setting the result
				// and finishing the activity.
				sendBroadcast(new Intent("remove_shenzhoufu_view"));
				break;
			case 5:
				progressDialog.dismiss();
				setContentView(new GetSMSErrorLayout(PaymentActivity.this));
				break;
			}
		}
	};

	/** 支付成功后关闭支付界面，带回结果。 */
	private final BroadcastReceiver removeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra carries smsoperationresult, so the caller gets "0" after a success and
			// "-1" otherwise.
			PaymentActivity.this.setResult(paymentResult == 0 ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("smsoperationresult", smsoperationresult));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The statics outlive the activity, so a previous payment's success is cleared before this
		// payment starts.
		paymentResult = -1;
		smsoperationresult = "-1";
		progressDialog = new ProgressDialog(this);
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. The registration must be
		// matched by the unregister call in onDestroy.
		registerReceiver(removeReceiver, new IntentFilter("remove_shenzhoufu_view"), RECEIVER_NOT_EXPORTED);

		payment_playerid = DataTool.getShareData(this, "payment_playerid");
		// An empty stored number means no phone is bound yet, so the number dialog comes first and
		// reports later through resultHandler.
		if (payment_playerid.length() == 0) {
			new EnterPhoneNumberDialog(this, resultHandler).show();
		} else {
			charge();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(removeReceiver);
		super.onDestroy();
	}

	/** 扣费请求的消息。 */
	JSONObject chargeMessage() throws JSONException {
		JSONObject msg = new JSONObject();
		msg.put("serverid", "smsPay");
		msg.put("mobile", payment_playerid);
		msg.put("emsi", DataTool.getShareData(this, "payment_playersi"));
		msg.put("orderid", getIntent().getStringExtra("payment_orderid"));
		// A missing payment_amount extra is sent as 0.
		msg.put("amount", getIntent().getIntExtra("payment_amount", 0));
		return msg;
	}

	/** 在后台发起扣费：已支付时结束，否则显示GetSMSErrorLayout。 */
	void charge() {
		UiFunctions.startWaitDialog(getResources().getString(ResourceTool.GetResourceId(this, "linkpay_paying", "string")), progressDialog, this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = -1;
				try {
					JSONObject reply = new JSONObject(HttpUtil.sendHttpEncodeMsg(chargeMessage()));
					result = reply.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Example: a reply with result 0 posts 4, and a reply with result 3 posts 5. A
				// failed request returns "", parsing throws, result stays -1, and 5 is posted.
				resultHandler.sendEmptyMessage(result == 0 ? 4 : 5);
			}
		}).start();
	}
}
