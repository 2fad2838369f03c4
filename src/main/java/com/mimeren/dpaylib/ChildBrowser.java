/*
 * Hosts the payment web page in a full-screen dialog and bridges that page back to the app.
 * showWebPage builds the dialog, web view and progress bar on the UI thread and loads the given
 * URL. The page can then call a JavaScript object named "dpay" to close the dialog, report a
 * finished order, or start an Alipay client payment. Each bridge call first checks that pageUrl,
 * which is updated as each page starts loading, begins with Settings.SERVER_URL. A user dismissal
 * reports onPayUIDismissed, while destroy removes that listener first so a page-driven close does
 * not report it. loadUrl and destroy need showWebPage's UI-thread work to have run.
 */
package com.mimeren.dpaylib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mimeren.dpaylib.Dpay.Callback;

import java.text.ParseException;

import org.json.JSONException;

class ChildBrowser {

	protected static final String LOG_TAG = "ChildBrowser";

	WebView webview;
	Dialog dialog;
	ProgressBar bar;
	
	Activity activity;
	Order order;
	Callback callback;
	/**
	 * Passed to OrderState when the page reports a result; stays null until setAppKey is called.
	 */
	String appKey = null;
	/** 当前页面的地址：只有dpay服务器的页面可以调用JS接口。 */
	volatile String pageUrl;
	
	public ChildBrowser(Activity activity, Callback callback, Order order) {
		this.activity = activity;
		this.callback = callback;
		this.order = order;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	void setActivity(Activity a) {
		this.activity = a;
	}
	void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * 显示一个WEB窗口
	 */
	public String showWebPage(final String url) {
		
		// Everything below runs later on the UI thread, so the method returns before the dialog or
		// web view exist; the empty string returned carries no result.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar) {
					@Override
					public boolean onKeyUp(int keyCode, KeyEvent event) {
			            // Only a tracked, uncanceled release of the back key is handled. It steps
			            // back in the page history, and closes the dialog once no history is left,
			            // which fires the dismiss listener.
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			                    if (!webview.canGoBack()) {
			                        onBackPressed();
			                    } else {
			                        webview.goBack();
			                    }
			                    return true;
			            }
			            return false;
					}
					
				};
				// Let's create the main dialog
				dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						Log.d(LOG_TAG, "pay dialog dismissed.");
						// Fires for any dismissal that still carries this listener, such as the
						// back key or a cancel, but not a close through destroy.
						callback.onPayUIDismissed(order);
					}
				});

				// Main container layout
				RelativeLayout main = new RelativeLayout(activity);

				// Toolbar layout
				RelativeLayout toolbar = new RelativeLayout(activity);
				toolbar.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, dpToPixels(20)));
				toolbar.setGravity(Gravity.CENTER_HORIZONTAL);

				bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
				LinearLayout.LayoutParams barLayout = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				barLayout.leftMargin = dpToPixels(0);
				// A thin bar 4dp high; a RelativeLayout stacks children at its top-left, so the
				// bar lies over the top edge of the web view.
				barLayout.height = dpToPixels(4);
				bar.setLayoutParams(barLayout);
				// Starts at a random value from 0 to 79 until onProgressChanged reports real
				// progress.
				bar.setProgress((int) (Math.random() * 80));
				bar.setVisibility(View.VISIBLE);

				// WebView
				webview = new WebView(activity);
				webview.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				WebChromeClient client = new WebChromeClient() {
				    
					@Override
					public void onProgressChanged(WebView view, int progress) {
					    bar.setProgress(progress);
					 }
				    
				};
				webview.setWebChromeClient(client);
				WebViewClient wvc = new WebViewClient() {
			        @Override
			        public void onPageFinished (WebView view, String url)
			        {
			        	bar.setVisibility(View.INVISIBLE);
			        }
			        @Override
			        public void onPageStarted (WebView view, String url, Bitmap favicon) {
			        	// Recorded at each page start so that isServerPage checks the page now
			        	// loading.
			        	pageUrl = url;
			        	bar.setVisibility(View.VISIBLE);
			        }

					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			            super.onReceivedError(view, errorCode, description, failingUrl);
			            // Any load error replaces the page with the bundled error page.
			            view.loadUrl("file:///android_asset/dpaylib/errpage/error.html");
			        }
			        
			        @Override
			        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			            // Every SSL error cancels the load instead of proceeding.
			            handler.cancel();
			        }
			        
			    };
			    webview.setWebViewClient(wvc);
				WebSettings settings = webview.getSettings();
				settings.setJavaScriptEnabled(true);
		        settings.setJavaScriptCanOpenWindowsAutomatically(true);
		        settings.setBuiltInZoomControls(true);
		        settings.setPluginsEnabled(true);
		        settings.setDomStorageEnabled(true);
		        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		        settings.setAppCacheEnabled(false);

				webview.setId(6);
				webview.getSettings().setLoadWithOverviewMode(true);
				webview.getSettings().setUseWideViewPort(true);
				
				webview.requestFocus();
				webview.requestFocusFromTouch();

				// Exposes JSInterface to page scripts under the name dpay; each of its methods
				// checks isServerPage itself.
				webview.addJavascriptInterface(new JSInterface(callback, ChildBrowser.this), "dpay");

				// Set before loading so the bridge check has a URL even before onPageStarted
				// fires.
				pageUrl = url;
				webview.loadUrl(url);

				main.addView(webview);
				main.addView(bar);

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();  
				lp.copyFrom(dialog.getWindow().getAttributes());  
				lp.width = LayoutParams.FILL_PARENT;  
				lp.height = LayoutParams.FILL_PARENT;  
				
				dialog.setContentView(main);
				dialog.show();
				
				// The full-size layout is applied after show(): the window's current attributes
				// are copied, with width and height set to fill the parent.
				dialog.getWindow().setAttributes(lp);  
			}
		});
		return "";
	}

	/**
	 * Converts density-independent pixels to pixels with the activity's display metrics,
	 * truncating the result: 4dp at density 1.5 gives 6.
	 */
	private int dpToPixels(int dipValue) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dipValue, activity.getResources()
						.getDisplayMetrics());
	}

	void loadUrl(String url) {
		// Valid only after showWebPage's runnable has created the web view; the assert is checked
		// only when assertions are enabled.
		assert webview != null;
		webview.loadUrl(url);
	}
	
	/**
	 * Its methods are called on the web view's JavaScript bridge thread, not the UI thread;
	 * pageUrl is written on the UI thread and is volatile so these reads see its latest value.
	 */
	static class JSInterface {

		private Callback callback;
		private ChildBrowser browser;
		
		public JSInterface(Callback callback, ChildBrowser browser) {
			this.callback = callback;
			this.browser = browser;
		}
		
		@JavascriptInterface
		public void dismiss() {
			// call from javascript.
			if (!browser.isServerPage())
				return;
			browser.destroy();
		}
		
		@JavascriptInterface
		public void onPageReturn(String json) {
			if (!browser.isServerPage())
				return;
			// The dialog is closed through destroy, so a good result reports only onPayFinished.
			// If OrderState rejects the text with a JSON or parse exception, onPayUIDismissed is
			// reported instead.
			browser.destroy();

			try {
				callback.onPayFinished(new OrderState(json, browser.order, browser.appKey));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onPayUIDismissed(browser.order);
			} catch (ParseException e) {
				e.printStackTrace();
				callback.onPayUIDismissed(browser.order);
			}	
		}
		
		@JavascriptInterface
		public void alipay(String msg) {
			if (!browser.isServerPage())
				return;
			// Creates a new Alipay for each call and gives it this browser, so the payment result
			// loads its page into the same web view.
			Alipay ali = new Alipay(browser.activity, browser);
			ali.alipay(msg);
		}
		
	}

	boolean isServerPage() {
		// A plain prefix match of the current URL against Settings.SERVER_URL.
		return pageUrl.startsWith(Settings.SERVER_URL);
	}

	void destroy() {
		// Clearing the listener first keeps this close from reporting onPayUIDismissed.
		dialog.setOnDismissListener(null);
		dialog.dismiss();
	}
}
