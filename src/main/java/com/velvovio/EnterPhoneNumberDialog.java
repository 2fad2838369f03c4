/*
 * A non-cancelable dialog asks for a phone number and submits it to request a verification code.
 * onCreate builds the layout in code and attaches the key listener and both button listeners, each
 * given this dialog. requestVerificationCode sends the number held in phoneNumber and reports back
 * only through messages. It posts what 2 with a text to messageHandler, and on success also what 8
 * to the caller's resultHandler and what 1 to messageHandler. On success it saves the number in
 * PaymentActivity.payment_playerid, which EnterVerificationCodeDialog later sends with the code.
 */
package com.velvovio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelix.game.android.b.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EnterPhoneNumberDialog extends Dialog{
	
	/**
	 * Must hold the number before requestVerificationCode runs, since that method reads this field
	 * and not the edit text.
	 */
	String phoneNumber;
	
	EditText phoneNumberEdit;
	
	Activity activity;
	
	/**
	 * Supplied by the caller; it receives what 8 once the server accepts the number.
	 */
	Handler resultHandler;
	
	private LinearLayout rootLayout;
	
	private TextView messageView;
	
	private Button confirmButton;
	
	private Button cancelButton;
	
	/**
	 * Created in onCreate, so it is null until onCreate has run.
	 */
	ProgressDialog progressDialog;
	
	public EnterPhoneNumberDialog(Activity context, Handler resultHandler) {
		super(context);
		this.activity = context;
		this.resultHandler = resultHandler;
	}
	
	/**
	 * Target of every message posted by requestVerificationCode; PhoneNumberHandler decides what
	 * what 1 and what 2 do.
	 */
	Handler messageHandler = new PhoneNumberHandler(this);
	
	// 向服务器提交手机号，请求下发验证码短信
	static void requestVerificationCode(EnterPhoneNumberDialog dialog)
	{
		JSONObject tempjson1 = new JSONObject();
		try {
			tempjson1.put("serverid", "getRandomC");
			tempjson1.put("mobile", dialog.phoneNumber);
		} catch (JSONException e1) {
			e1.printStackTrace();
			
			// If the request body cannot be built, nothing is sent and no message is posted.
			return;
		}
		
		String tempresult = HttpUtil.sendHttpEncodeMsg(tempjson1);
		
		JSONTokener tempjasonparser = new JSONTokener(tempresult);
		try {
			JSONObject tempjason = new JSONObject(tempjasonparser);
			
			int tempstate = tempjason.getInt("result");
			// A result of 0 means success; any other value shows the server's desc text.
			if(tempstate != 0)
			{
				String tempdesc = tempjason.getString("desc");
				
				Message phoneNumberResultMessage = dialog.messageHandler.obtainMessage(2, tempdesc);
				dialog.messageHandler.sendMessage(phoneNumberResultMessage);
			}
			else
			{
				// The number is saved before the success messages go out, so code reacting to what
				// 8 or 1 can already read it.
				PaymentActivity.payment_playerid = dialog.phoneNumber;
				
				String tempdesc = dialog.activity.getResources().getString(ResourceTool.GetResourceId(dialog.activity, "linkpay_wait_verificationcode_sms", "string"));
				Message phoneNumberResultMessage = dialog.messageHandler.obtainMessage(2, tempdesc);
				dialog.messageHandler.sendMessage(phoneNumberResultMessage);
				
				dialog.resultHandler.sendEmptyMessage(8);
				dialog.messageHandler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			// Reached when the reply is not valid JSON or lacks result or desc; the user then sees
			// a generic send-failed string.
			e.printStackTrace();
			
			String tempdesc = dialog.activity.getResources().getString(ResourceTool.GetResourceId(dialog.activity, "linkpay_send_sms_faild", "string"));
			Message phoneNumberResultMessage = dialog.messageHandler.obtainMessage(2, tempdesc);
			dialog.messageHandler.sendMessage(phoneNumberResultMessage);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		rootLayout = new LinearLayout(activity);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		messageView = new TextView(activity);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(activity, 260), LinearLayout.LayoutParams.WRAP_CONTENT));
		messageView.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 0);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		messageView.setTextColor(Color.WHITE);
		rootLayout.addView(messageView);
		
		phoneNumberEdit = new EditText(activity);
		
		LinearLayout.LayoutParams tempparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempparams.setMargins(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 0);
		phoneNumberEdit.setLayoutParams(tempparams);
		
		phoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		
		rootLayout.addView(phoneNumberEdit);
		
		LinearLayout innerlayout = new LinearLayout(activity);
		
		innerlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		innerlayout.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 0);
		
		confirmButton = new Button(activity);
		
		// Both buttons have weight 1, so they share the row's spare width equally.
		confirmButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		
		confirmButton.setText(ResourceTool.GetResourceId(activity, "linkpay_determine", "string"));
		
		innerlayout.addView(confirmButton);
		
		cancelButton = new Button(activity);
		
		LinearLayout.LayoutParams tempbuttonparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		tempbuttonparams.setMargins(DensityUtil.dipToPx(activity, 10), 0, 0, 0);
		cancelButton.setLayoutParams(tempbuttonparams);
		
		cancelButton.setText(ResourceTool.GetResourceId(activity, "linkpay_cancel", "string"));
		
		innerlayout.addView(cancelButton);
		
		rootLayout.addView(innerlayout);
		
		setContentView(rootLayout);
		
		setTitle(ResourceTool.GetResourceId(activity, "linkpay_prompt", "string"));
		
		// Back presses and outside touches do not close the dialog.
		setCancelable(false);
		
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(ResourceTool.GetResourceId(activity, "linkpay_waiting_title", "string"));
		
		messageView.setText(ResourceTool.GetResourceId(activity, "linkpay_enter_phonenum_msg", "string"));
		
		// Listeners are attached last, after every view and the progress dialog they may use
		// exist.
		phoneNumberEdit.setKeyListener(new PhoneNumberKeyListener(this));
		
		confirmButton.setOnClickListener(new PhoneNumberConfirmListener(this));
		
		cancelButton.setOnClickListener(new PhoneNumberCancelListener(this));
	}

}
