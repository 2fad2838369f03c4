/*
 * Builds the screen PaymentActivity shows when an SMS charge did not confirm, with a retry button
 * and a query-payment button. Both paths build a JSON request, pass it to send, and turn the
 * server reply into a code posted to SmsErrorHandler. The layout owns its own ProgressDialog. The
 * request fields come from PaymentActivity's static bound number and from its launch intent.
 */
package com.velvovio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelix.game.android.b.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未确认短信扣费结果时的界面：可以重试扣费，或查询是否已支付。
 */
public class GetSMSErrorLayout extends LinearLayout {

	final PaymentActivity context;

	final ProgressDialog progressDialog;

	private final Handler handler = new SmsErrorHandler(this);

	/** 查询是否已支付。 */
	final Runnable searchPayedRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject msg = new JSONObject();
				msg.put("serverid", "searchPayed");
				msg.put("mobile", PaymentActivity.payment_playerid);
				// The order id comes from the activity's launch intent, so the query refers to the
				// same order that chargeMessage charges.
				msg.put("orderid", context.getIntent().getStringExtra("payment_orderid"));
				send(msg);
			} catch (JSONException e) {
				// Only a failure while building the request lands here; network and parse failures
				// are handled inside send.
				handler.sendEmptyMessage(0);
			}
		}
	};

	public GetSMSErrorLayout(PaymentActivity context) {
		super(context);
		this.context = context;
		this.progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(ResourceTool.GetResourceId(context, "linkpay_waiting_title", "string"));
		setOrientation(VERTICAL);
		int padding = DensityUtil.dipToPx(context, 10);
		setPadding(padding, padding, padding, padding);

		TextView message = new TextView(context);
		message.setText(ResourceTool.GetResourceId(context, "linkpay_getsmsresult_msg", "string"));
		addView(message);

		Button retry = new Button(context);
		retry.setText(ResourceTool.GetResourceId(context, "linkpay_retry", "string"));
		retry.setOnClickListener(new RetryClickListener(this));
		addView(retry);

		Button searchPayed = new Button(context);
		searchPayed.setText(ResourceTool.GetResourceId(context, "linkpay_search_payed", "string"));
		searchPayed.setOnClickListener(new SearchPayedClickListener(this));
		addView(searchPayed);
	}

	/** 重试扣费。 */
	static void retryCharge(final GetSMSErrorLayout layout) {
		UiFunctions.startWaitDialog(layout.getResources().getString(ResourceTool.GetResourceId(layout.context, "linkpay_paying", "string")), layout.progressDialog, layout.context);
		// send blocks on network I/O, so it runs off the UI thread, and the wait box started above
		// stays up until the handler reacts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Retry resends the same chargeMessage that PaymentActivity uses, so the
					// server sees a repeat of the original charge.
					layout.send(layout.context.chargeMessage());
				} catch (JSONException e) {
					layout.handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/** 发送请求，按回复通知handler：0 回复无法解析，1 未支付（带desc），3 已支付。 */
	final void send(JSONObject msg) {
		try {
			// HttpUtil returns "" on any network failure, and parsing "" throws JSONException, so
			// a dead connection ends as code 0.
			JSONObject reply = new JSONObject(HttpUtil.sendHttpEncodeMsg(msg));
			if (reply.getInt("result") == 0) {
				handler.sendEmptyMessage(3);
			} else {
				// Example: a reply with result 2 and a desc posts 1 with that desc text. A
				// non-zero result without desc throws in getString and also ends as code 0.
				handler.sendMessage(handler.obtainMessage(1, reply.getString("desc")));
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(0);
		}
	}

	final void showErrorDialog(String message) {
		new AlertDialog.Builder(context).setTitle(ResourceTool.GetResourceId(context, "linkpay_prompt", "string"))
				.setMessage(message).setPositiveButton(ResourceTool.GetResourceId(context, "linkpay_determine", "string"), null).show();
	}
}
