/*
 * Launches a payment through the installed Alipay secure-pay client and turns its asynchronous
 * result into a dialog plus a page load in the owning ChildBrowser's web view. alipay stores the
 * order message in lastMsg, checks for the client through MobileSecurePayHelper, and hands the
 * message and mHandler to MobileSecurePayer. It then shows a progress dialog. The client later
 * posts back to mHandler, which parses the result text and verifies its signature with
 * ResultChecker. The handler then loads either the server's result page or its failure page with
 * the status code and message. An install-check message makes the handler replay the stored
 * payment. mProgress is shared by alipay and the handler, and the handler closes it.
 */
package com.mimeren.dpaylib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mimeren.dpaylib.ali.AlixId;
import com.mimeren.dpaylib.ali.BaseHelper;
import com.mimeren.dpaylib.ali.Constant;
import com.mimeren.dpaylib.ali.MobileSecurePayHelper;
import com.mimeren.dpaylib.ali.MobileSecurePayer;
import com.mimeren.dpaylib.ali.ResultChecker;

import java.net.URLEncoder;
import java.util.List;

public class Alipay {

	/**
	 * Last payment message passed to alipay, kept so that an RQF_INSTALL_CHECK message can replay
	 * it.
	 */
	String lastMsg;
	
	public Alipay(Activity activity, ChildBrowser browser) {
		this.activity = activity;
		this.browser = browser;
	}
	
	Activity activity;
	ChildBrowser browser;
	
    // 手机支付宝是否存在
    public static boolean isMobile_spExist(Context context) {
        // Scans every installed package for the Alipay client's package name, ignoring case, and
        // stops at the first match; returns false when nothing matches or the list is empty.
        PackageManager manager = context.getPackageManager();
        
        List<PackageInfo>  pkgList = manager.getInstalledPackages(0);    
        
        boolean isExist 		= false;
        
        for (int i = 0; i < pkgList.size(); i++)
        {
            PackageInfo pI 	= pkgList.get(i);            
            if (pI.packageName.equalsIgnoreCase("com.alipay.android.app"))
            {
            	isExist 	= true;
            	break;
            }
        }
        
        return isExist;
    }
    // 处理支付结果，以及支付宝客户端加载完成后的重新支付
	private Handler mHandler = new Handler() {
		// The Handler is bound to the looper of the thread that constructs this Alipay, so results
		// from MobileSecurePayer are handled there. Any exception, including a msg.obj that is not
		// a String, is caught by the outer try and only printed.
		public void handleMessage(Message msg) {
			try {
				String strInform = (String) msg.obj;
				Log.e("dpay", strInform);
				switch (msg.what) {
				case AlixId.RQF_PAY:
					closeProgress();
					BaseHelper.log("dpay", strInform);
					try {
						// 判断resultStatus 为“9000”则代表支付成功
						int ret = strInform.indexOf("resultStatus=");
						// Cuts the status out of text shaped like
						// resultStatus={9000};memo={...};result={...}: it starts just after the
						// opening brace and stops before };memo=, which gives "9000". If a marker
						// is missing, indexOf returns -1, substring throws, and the inner catch
						// shows the raw text instead.
						String resultStatus = strInform.substring(ret+"resultStatus={".length(), strInform.indexOf("};memo="));
						ret = strInform.indexOf("memo={");
						// The memo is taken the same way, between memo={ and };result, so memo={}
						// gives an empty memo.
						String memo = strInform.substring(ret + "memo={".length(), strInform.indexOf("};result"));
						
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strInform);
						// The signature is checked before the status code, so a result that fails
						// the check never reaches the success branch, even with status 9000.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if(retVal == ResultChecker.RESULT_CHECK_SIGN_FAILED) {
							BaseHelper.showDialog(activity, "提示", "您的订单信息已被非法篡改。", android.R.drawable.ic_dialog_alert);
						} else {	// 验签成功。验签成功后再判断交易状态码
							
							// Success needs both status "9000" and a success flag of "true" from
							// the checker; anything else goes to the failure branch.
							if("9000".equals(resultStatus) && "true".equalsIgnoreCase(resultChecker.getSuccess())) {
								// 判断resultStatus 为9000则代表支付成功
								BaseHelper.showDialog(activity, "提示", "支付成功。", 0);
								
								browser.loadUrl(Settings.SERVER_URL + "result");
								
							} else {
								
								// 判断resultStatus 为非“9000”则代表可能支付失败
								if (memo.isEmpty())
									memo = (String) Constant.errMsg.get(resultStatus);
								// An empty memo falls back to Constant.errMsg for the status code,
								// then to a generic message when that lookup gives null or empty.
								if(memo == null || memo.isEmpty())
									memo = "未知错误！";
								
								BaseHelper.showDialog(activity, "提示", "支付失败。"+memo, 0);
								
								// The message is URL-encoded as UTF-8 because it goes into the
								// failure page's query string next to the status code.
								String encodedMessage = URLEncoder.encode(memo, "utf-8");

								browser.loadUrl(Settings.SERVER_URL + "alipay/fail?code="+resultStatus+"&msg="+encodedMessage);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(activity, "提示", strInform, 0);
					}
						
					break;
				case AlixId.RQF_INSTALL_CHECK:
					// Replays the last payment message once the install check reports back.
					alipay(lastMsg);
					break;
				default:
					break;
				}
	
				super.handleMessage(msg);							
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private ProgressDialog mProgress = null;
	/**
	 * Dismisses and forgets the current progress dialog. It does nothing when no dialog is open,
	 * so it can run before each new dialog and on every result.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
	/**
	 * 通过支付宝安全支付客户端发起支付。
	 */
	public void alipay(String msg) {
		// Saved before the client check so that a later RQF_INSTALL_CHECK can retry with the same
		// message.
		lastMsg = msg;
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
		// When detectMobile_sp returns false, this method starts no payment and shows no progress.
		boolean alipayed 	= mspHelper.detectMobile_sp();
		
		if (alipayed) {
			if (!checkInfo())
	    		toast("must config partner and seller.");
			  
	        MobileSecurePayer msp = new MobileSecurePayer();
	        // The result reaches mHandler later, with what set to RQF_PAY. A false return means no
	        // progress dialog is shown.
	        boolean bRet 	= msp.pay(msg, mHandler, AlixId.RQF_PAY, activity);
	        
	        if (bRet) {
	        	// Closing the old dialog first keeps at most one progress dialog open.
	        	closeProgress();
	        	mProgress = BaseHelper.showProgress(activity, null, "正在支付", false, true);
	        }
		} 
	}
	
	/**
	 * check whether the necessary information is prepared
	 * 检查必要的合作者和身份信息是否准备好（商户PID、商户收款账号）
	 */
    private boolean checkInfo() {
    	return ("PARTNER_ID_PLACEHOLDER" != null && "PARTNER_ID_PLACEHOLDER".length() > 0)
    			&& ("PARTNER_ID_PLACEHOLDER" != null && "PARTNER_ID_PLACEHOLDER".length() > 0);
    }
    
    private void toast(final String msg) {
    	activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Toast.makeText(activity, msg, 2000).show();
    		}
    	});
    }
	
	
}
