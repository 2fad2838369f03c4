/*
 * Activity that receives a crash report request through intent extras. It either starts a
 * background upload and closes, or shows a plain layout with the report size and buttons to
 * cancel, send or restart. Texts, the title and the icon come from the Bundle the application
 * returns from getStrings, and intent extras override them. showReport is the entry point: it
 * builds the intent and hands it to CrashReportLauncher, which zips the report off the calling
 * thread before starting this activity.
 */
package com.cybelix.game.android.crashreporter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybelix.game.android.b.AppLog;
import com.cybelix.game.android.b.DensityUtil;
import com.cybelix.game.android.b.TaskRunner;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity for user to send or discard crash report.
 */
public class CrashReportDialog extends Activity {
	private static final String TAG = CrashReportDialog.class.getSimpleName();

	/**
	 * Read from EXIT_KILL_PROCESS with a default of true, so a launch without that extra kills the
	 * process on exit.
	 */
	private boolean killProcessOnExit;
	private Bundle resources;
	/**
	 * Extra files from REPORT_FILE_LIST, handed to the background upload; may be null.
	 */
	private ArrayList reportFiles = null;
	/**
	 * These three are package-visible because SendReportTask reads them to compose the email after
	 * the upload.
	 */
	String reportEmail = null;
	String emailSubject = null;
	String emailText = null;
	private String callStack = null;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		Intent req = getIntent();
		reportFiles = req.getStringArrayListExtra("REPORT_FILE_LIST");
		reportEmail = req.getStringExtra("REPORT_EMAIL");
		emailSubject = req.getStringExtra("EMAIL_SUBJECT");
		emailText = req.getStringExtra("EMAIL_TEXT");
		killProcessOnExit = req.getBooleanExtra("EXIT_KILL_PROCESS", true);
		callStack = req.getStringExtra("CALL_STACK");

		// A window feature must be requested before setContentView, so this comes first; the icon
		// itself is set after the layout.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		CrashReportingApplication app = (CrashReportingApplication) getApplication();
		resources = app.getStrings();

		// Each value from the intent wins; the resource bundle only fills in those left null.
		if (emailSubject == null) {
			emailSubject = resources.getString("RES_EMAIL_SUBJECT");
		}
		String templateEmailText = resources.getString("RES_EMAIL_TEXT");
		if (emailText == null) {
			emailText = templateEmailText;
		}

		if (reportEmail == null) {
			reportEmail = app.getReportEmail();
		}
		// With no address from the intent or from the application, nothing is shown or sent.
		if (reportEmail == null) {
			/* 没有提供报告的目标邮件地址, 不显示dialog, 退出 */
			finish();
		} else {
			// isUploadEnabled returns true, so this branch runs: the upload happens on its own
			// thread and the activity closes at once.
			if (CrashHandler.getInstance().isUploadEnabled()) {
				// 后台上传报告
				CrashHandler.getInstance().uploadInBackground(reportFiles);
				finish();
			} else {
				// CrashReportLauncher sets REPORT_FILE; the zip is rebuilt here from the call
				// stack only when that extra is missing.
				String reportFile = req.getStringExtra("REPORT_FILE");
				File toSend = null;
				if (reportFile != null) {
					toSend = new File(reportFile);
				} else {
					toSend = CrashHandler.getInstance().createReportFile(callStack);
				}
				if (toSend == null) {
					AppLog.error(TAG, "reportFile is null");
					finish();
				} else {
					// Zip size as a readable string, substituted into the message text.
					String fileSize = Formatter.formatFileSize(this, toSend.length());

					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setPadding(10, 10, 10, 10);
					layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

					ScrollView scrollView = new ScrollView(this);
					layout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, 1));

					TextView text = new TextView(this);
					int padding = DensityUtil.dipToPx(10);
					text.setPadding(padding, padding, padding, padding);

					String customMessage = req.getStringExtra("REPORT_MESSAGE");
					if (customMessage == null) {
						customMessage = resources.getString("RES_DIALOG_TEXT");
					}
					// The message is a format string whose first placeholder takes the size; any
					// further placeholders throw MissingFormatArgumentException.
					String msg = String.format(customMessage, fileSize);
					text.setText(msg);
					scrollView.addView(text, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

					LinearLayout buttons = new LinearLayout(this);
					buttons.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
					buttons.setPadding(buttons.getPaddingLeft(), 10, buttons.getPaddingRight(), buttons.getPaddingBottom());

					Button btn = new Button(this);
					btn.setText(resources.getString("RES_BUTTON_CANCEL"));
					btn.setOnClickListener(new CancelListener(this));
					// Cancel, report and restart buttons share the row with weight 1 each, so they
					// split its width equally.
					buttons.addView(btn, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT, 1f));

					btn = new Button(this);
					btn.setText(resources.getString("RES_BUTTON_REPORT"));
					btn.setOnClickListener(new SendReportListener(this, toSend));
					buttons.addView(btn, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT, 1f));

					String restartText = resources.getString("RES_BUTTON_RESTART");
					// The restart button appears only when the bundle supplies a non-empty label.
					if (restartText != null && restartText.length() > 0) {
						btn = new Button(this);
						btn.setText(restartText);
						btn.setOnClickListener(new RestartListener(this, app));
						buttons.addView(btn, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 1f));
					}

					layout.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
					setContentView(layout);

					String customTitle = req.getStringExtra("REPORT_TITLE");
					if (customTitle == null) {
						customTitle = resources.getString("RES_DIALOG_TITLE");
					}
					setTitle(customTitle);

					// Bundle.getInt returns 0 for a missing key, so a missing or zero icon id
					// falls back to the platform alert icon.
					int iconRes = resources.getInt("RES_DIALOG_ICON");
					if (iconRes != 0) {
						getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, iconRes);
					} else {
						getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
								android.R.drawable.ic_dialog_alert);
					}
					// In auto-test mode the report path is logged between begin and end markers,
					// and AutoTestException is thrown with the call stack; DebugFlags keeps this
					// off.
					if (DebugFlags.autoTestEnabled) {
						AppLog.error(TAG, "GameAutoTestBegin");
						AppLog.error(TAG, " Game_Report_File_Path:" + toSend.getPath());
						AppLog.error(TAG, "GameAutoTestEnd");
						throw new AutoTestException(callStack);
					}
				}
			}
		}
	}

	final void sendReport(File reportFile) {
		// SendReportTask runs the upload off the UI thread; the email chooser opens when it
		// finishes.
		TaskRunner.execute(new SendReportTask(this, reportFile), new Void[0]);
	}

	final void exitApp() {
		if (killProcessOnExit) {
			killProcess();
		} else {
			finish();
		}
	}

	/**
	 * Kills this process by pid, then exits the VM with code 10 if that call returns.
	 */
	static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * Sends a crash report by email
	 * 
	 * @param context
	 *            any Context
	 * @param address
	 *            target email address
	 * @param title
	 *            email title
	 * @param body
	 *            email text body
	 * @param newTask
	 *            set to true to start the chooser in a new task
	 */
	public final static void sendEmail(Context context, String address, String title, String body,
			boolean newTask) {
		// ACTION_SENDTO with a mailto: URI limits the chooser to email apps. When no app can take
		// it, the ActivityNotFoundException is dropped and nothing happens.
		Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("mailto:" + address));
		i.putExtra(Intent.EXTRA_SUBJECT, title);
		i.putExtra(Intent.EXTRA_TEXT, body);
		if (newTask) {
			// Starting an activity from a context that is not an Activity requires a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(Intent.createChooser(i, null));
		} catch (ActivityNotFoundException e) {
			// ignore
		}
	}

	/**
	 * The extras set here match the keys onCreate reads. message becomes the format template for
	 * the dialog text, or the default template when it is null.
	 */
	public static void showReport(Context context, String reportEmail, String content, String message, boolean kill) {
		Intent i = new Intent(context, CrashReportDialog.class);
		i.putExtra("REPORT_EMAIL", reportEmail);
		i.putExtra("CALL_STACK", content);
		i.putExtra("EXIT_KILL_PROCESS", kill);
		i.putExtra("REPORT_MESSAGE", message);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Zip creation runs on the launcher thread, which then starts the activity and, when kill
		// is true, ends the process.
		new CrashReportLauncher(content, i, context, kill).start();
	}
}
