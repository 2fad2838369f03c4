/*
 * A non-cancelable dialog asks for the verification code and checks it with the server. onCreate
 * builds the same layout as EnterPhoneNumberDialog and wires the key and button listeners to this
 * dialog. checkVerificationCode sends the code in verificationCode together with the number left
 * in PaymentActivity.payment_playerid by the phone-number step. On failure it posts what 2 with a
 * text to messageHandler. On success it saves the subscriber id and number through DataTool, then
 * sends what 1 to messageHandler and what 6 to resultHandler.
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

public class EnterVerificationCodeDialog extends Dialog{
	
	/**
	 * Must be set before checkVerificationCode runs, since the method reads this field and not the
	 * edit text.
	 */
	String verificationCode;
	
	EditText verificationCodeEdit;
	
	Activity activity;
	
	/**
	 * Supplied by the caller; it receives what 6 after a successful check.
	 */
	Handler resultHandler;
	
	private LinearLayout rootLayout;
	
	private TextView messageView;
	
	private Button confirmButton;
	
	private Button cancelButton;
	
	ProgressDialog progressDialog;
	
	public EnterVerificationCodeDialog(Activity context, Handler resultHandler) {
		super(context);
		this.activity = context;
		this.resultHandler = resultHandler;
	}
	
	/**
	 * VerificationCodeHandler decides what what 1 and what 2 do.
	 */
	private Handler messageHandler = new VerificationCodeHandler(this);
	
	/**
	 * Makes a synchronous request and touches no view directly, posting all feedback through
	 * messageHandler.
	 */
	final void checkVerificationCode()
	{
		JSONObject tempjson1 = new JSONObject();
		try {
			tempjson1.put("serverid", "checkRandomC");
			tempjson1.put("mobile", PaymentActivity.payment_playerid);
			tempjson1.put("random", verificationCode);
			// Sends the subscriber id saved by an earlier success, or an empty string when none is
			// stored or decryption fails.
			tempjson1.put("emsi", DataTool.getShareData(activity, "payment_playersi"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			
			// If the request body cannot be built, the check ends without sending or posting
			// anything.
			return;
		}
		
		String tempresult = HttpUtil.sendHttpEncodeMsg(tempjson1);
		
		JSONTokener tempjasonparser = new JSONTokener(tempresult);
		try {
			JSONObject tempjason = new JSONObject(tempjasonparser);
			
			int tempstate = tempjason.getInt("result");
			// Any non-zero result is a rejection, and the server's desc is shown.
			if(tempstate != 0)
			{
				String tempdesc = tempjason.getString("desc");
				
				Message verificationCodeResultMessage = messageHandler.obtainMessage(2, tempdesc);
				messageHandler.sendMessage(verificationCodeResultMessage);
			}
			else
			{
				// Both values are stored before the success messages go out, so the next check
				// sends this subscriber id as emsi.
				DataTool.setShareData(activity, "payment_playersi", PhoneBaseUtil.getSubscriberId(activity));
				DataTool.setShareData(activity, "payment_playerid", PaymentActivity.payment_playerid);
				
				messageHandler.sendEmptyMessage(1);
				resultHandler.sendEmptyMessage(6);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			String tempdesc = activity.getResources().getString(ResourceTool.GetResourceId(activity, "linkpay_verification_faild", "string"));
			Message verificationCodeResultMessage = messageHandler.obtainMessage(2, tempdesc);
			messageHandler.sendMessage(verificationCodeResultMessage);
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

		verificationCodeEdit = new EditText(activity);

		LinearLayout.LayoutParams tempparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempparams.setMargins(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 0);
		verificationCodeEdit.setLayoutParams(tempparams);

		// The same 11-character cap as the phone-number field.
		verificationCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

		rootLayout.addView(verificationCodeEdit);

		LinearLayout innerlayout = new LinearLayout(activity);

		innerlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		innerlayout.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 0);

		confirmButton = new Button(activity);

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

		messageView.setText(activity.getResources().getString(ResourceTool.GetResourceId(activity, "linkpay_enter_verificationcode_msg", "string")));

		verificationCodeEdit.setKeyListener(new VerificationCodeKeyListener(this));

		confirmButton.setOnClickListener(new VerificationCodeConfirmListener(this));

		cancelButton.setOnClickListener(new VerificationCodeCancelListener(this));
	}
}
