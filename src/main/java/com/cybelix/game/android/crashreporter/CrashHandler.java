/*
 * Catches uncaught exceptions for the process and turns them into crash reports. It writes the
 * stack trace to the log, opens CrashReportDialog, and builds report.zip holding a logcat dump,
 * attached files and a text block of device, build, memory and custom data. Reports leave either
 * from a background UploadThread through uploadZip, or from the dialog through createReportFile
 * and uploadFile. Both post to the same endpoint with an id made of package, version code and
 * process name. One lazily created instance is shared, and init must run before any method that
 * uses application; CrashReportingApplication does this in onCreate.
 */
package com.cybelix.game.android.crashreporter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.cybelix.game.android.app.AppConfig;
import com.cybelix.game.android.app.ProcessInfo;
import com.cybelix.game.android.b.AppLog;
import com.cybelix.game.android.b.PayConfig;
import com.cybelix.game.android.b.ShellUtil;
import com.cybelix.game.android.b.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashReportingApplication application;

    /**
     * Target address passed to the dialog; when it is null the dialog falls back to the
     * application's address.
     */
    private String reportEmail;

    /**
     * to store user's custom crash reporting data
     */
    Map customData = new HashMap();

    /**
     * Always true, so every caller here takes the background-upload path instead of the
     * interactive report screen.
     */
    public boolean isUploadEnabled() {
        return true;
    }

    /**
     * Builds one "key = value" line per entry, in HashMap order, which is unspecified. Keys and
     * values must be Strings, or the casts throw ClassCastException. An empty map gives an empty
     * string.
     */
    private String formatCustomData() {
        String crashReport = "";
        Set keys = customData.keySet();

        for (Object key1 : keys) {
            String key = (String) key1;
            String value = (String) customData.get(key);
            crashReport += key + " = " + value + "\n";
        }
        return crashReport;
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler as the default uncaught exception handler.
     * 
     * @param application
     *            the application the reports are created for.
     */
    public void init(CrashReportingApplication application) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From here on, every thread without its own handler routes uncaught exceptions to
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.application = application;
    }

    /**
     * Free bytes on the data partition, computed as available blocks times block size, in long.
     * For example, 1000 blocks of 4096 bytes give 4,096,000.
     */
    public static long getAvailableStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Total bytes of the data partition, computed as block count times block size, in the same
     * way.
     */
    public static long getTotalStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        return blockSize * blockCount;
    }

    /**
     * Fills crashReport with version, package, Build fields, locale, storage, RAM and ids. Any
     * exception stops the filling and is only logged, so the report keeps whatever was put before
     * the failure.
     */
    private void collectDeviceInfo(Context ctx, Properties crashReport) {
        try {
            // Application version
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (packageInfo != null) {
                crashReport.put("VersionName", packageInfo.versionName != null ? packageInfo.versionName : "not set");
                crashReport.put("VersionCode", Integer.toString(packageInfo.versionCode));
            } else {
                crashReport.put("PackageName", "Package info unavailable");
            }

            // Application package
            crashReport.put("PackageName", ctx.getPackageName());

            // Device model
            crashReport.put("PhoneModel", android.os.Build.MODEL);
            // Android version
            crashReport.put("AndroidVersion", android.os.Build.VERSION.RELEASE);
            crashReport.put("SDKVersion", android.os.Build.VERSION.SDK);

            // from BUILD
            crashReport.put("Board", android.os.Build.BOARD);
            crashReport.put("Brand", android.os.Build.BRAND);
            crashReport.put("Device", android.os.Build.DEVICE);
            crashReport.put("Display", android.os.Build.DISPLAY);
            crashReport.put("FingerPrint", android.os.Build.FINGERPRINT);
            crashReport.put("Host", android.os.Build.HOST);
            crashReport.put("Id", android.os.Build.ID);
            crashReport.put("Model", android.os.Build.MODEL);
            crashReport.put("Product", android.os.Build.PRODUCT);
            crashReport.put("Tags", android.os.Build.TAGS);
            // Build.TIME is epoch milliseconds, rendered here as a GMT date string.
            crashReport.put("Time", new Date(android.os.Build.TIME).toGMTString());
            crashReport.put("Type", android.os.Build.TYPE);
            crashReport.put("User", android.os.Build.USER);

            crashReport.put("Local", Locale.getDefault().toString());

            // system
            crashReport.put("TotalMem", Formatter.formatFileSize(ctx, getTotalStorage()));
            crashReport.put("AvailableMem", Formatter.formatFileSize(ctx, getAvailableStorage()));

            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mInfo);
            // Integer division truncates to whole megabytes. For example, 536,870,912 bytes give
            // 512MB and 1,048,575 bytes give 0MB.
            crashReport.put("AvailRAM", mInfo.availMem / 1024 / 1024 + "MB");
            crashReport.put("Threshold", mInfo.threshold / 1024 / 1024 + "MB");

            String hash = AppConfig.getInstance().getAndroidIdHash();
            crashReport.put("AndroidIdHash", hash);

            String clientGuid = AppConfig.getInstance().getClientGUID();
            crashReport.put("CID", clientGuid);
        } catch (Exception e) {
            AppLog.warn("ACRA", "Error while retrieving crash data", e);
        }
    }

    /**
     * Handle an uncaught exception to create and send report.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The application hook runs before the report is built. If either throws, the process is
        // killed at once with exit code 10.
        try {
            application.onCrash(t, e);
            reportException(e);
        } catch (Throwable ex) {
            ex.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    void reportException(Throwable e) {
        if (e == null) {
            // A null throwable still produces a report, using a placeholder exception whose stack
            // trace points here.
            e = new Exception("Report requested by developer");
        }
        final String content = AppLog.stackTraceToString(e);
        // Logged under the AndroidRuntime tag, so the trace appears next to the platform's own
        // crash output.
        Log.e("AndroidRuntime", content);
        // kill is true, so after launching the dialog the crash path ends the process.
        CrashReportDialog.showReport(application, reportEmail, content, null, true);
    }

    ArrayList attachFiles(ArrayList extras) {
        // A null name makes getReportFile choose crash.txt, the default report file.
        return createReportFiles(null, extras);
    }

    ArrayList createReportFiles(String filename, ArrayList extras) {
        // The logcat dump overwrites this file rather than appending. Its path then leads the list
        // ahead of any extras; for example, extras [a, b] give [path, a, b].
        String fullname = application.getReportFile(filename).getPath();
        saveLogToFile(fullname, false);
        ArrayList list = new ArrayList();
        list.add(fullname);
        if (extras != null) {
            list.addAll(extras);
        }
        return list;
    }

    void uploadInBackground(ArrayList extras) {
        // The id is computed on the calling thread, before the upload thread starts.
        String uploadId = getUploadId();
        new UploadThread(this, extras, uploadId).start();
    }

    void uploadZip(ArrayList extras, String uploadId) {
        // String literals are interned, so every uploadZip call in the process shares this lock,
        // and only one builds and posts report.zip at a time.
        synchronized ("report.zip") {
            File report = new File(AppConfig.getInstance().getTempDir(), "report.zip");
            // The zip holds the logcat file, the extras and the device-info text, with no crash
            // trace.
            ZipUtil.zip(report.getPath(), attachFiles(extras), getReportText());
            // upload report.zip
            ReportUploader uploader = new ReportUploader();
            uploader.postReport(report, "http://crashreport.example/api/1/upload/", uploadId);
        }
    }

    /**
     * Properties.store writes a comment line, a timestamp line and escaped key=value pairs in
     * ISO-8859-1, so decoding with that charset round-trips. On IOException the empty string is
     * returned.
     */
    static String propertiesToString(Properties p) {
        String ret = "";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            p.store(os, "Device info");
            ret = new String(os.toByteArray(), "ISO-8859-1");
        } catch (IOException e) {
            AppLog.logException(e);
        }
        return ret;
    }

    public void setReportEmail(String reportEmail) {
        this.reportEmail = reportEmail;
    }

    /**
     * Runs LogcatSaver on its own thread and waits at most 5000 ms for its notify, so a hanging
     * logcat cannot stall the report. The thread is then interrupted whether or not it finished.
     */
    private static void saveLogToFile(String filename, boolean append) {

        try {
            Object obj = new Object();
            Thread thread = new Thread(new LogcatSaver(append, filename, obj));
            thread.start();
            synchronized (obj) {
                try {
                    // Interrupted or timed-out waits are ignored; the method continues either way.
                    obj.wait(5000L);
                } catch (Exception e) {
                }
            }
            try {
                thread.interrupt();
            } catch (Exception e) {
            }

            clearLogcat();
            AppLog.warn("ACRA", "saveLogToFile finished.");
        } catch (Exception e) {
            AppLog.warn("ACRA", "saveLogToFile failed", e);
        }
    }

    /**
     * Runs the plain logcat command through ShellUtil; the scan task, the saver and saveLogToFile
     * all call it after reading the log.
     */
    static void clearLogcat() {
        String cmdline = "logcat";
        ShellUtil.runCommand(cmdline);
    }

    public File createReportFile(String crashReport) {
        // Writes report.zip into the temp dir, the same path uploadZip uses; the text includes
        // crashReport when it is not empty.
        File reportFile = new File(AppConfig.getInstance().getTempDir(), "report.zip");
        String content = buildReportText(crashReport);
        ZipUtil.zip(reportFile.getPath(), attachFiles(null), content);
        return reportFile;
    }

    /**
     * Joins package name, version code and process name with underscores. For example, package p,
     * version 7 and process p:remote give p_7_p:remote.
     */
    private String getUploadId() {
        String processName = ProcessInfo.getProcessName();
        return application.getPackageName() + "_" + AppConfig.getInstance().getVersionCode() + "_" + processName;
    }

    public String getReportText() {
        return buildReportText(null);
    }

    /**
     * The text runs in this order: the properties block, a blank line, the PayConfig summary, the
     * EGL config file, then the crash report. A null or empty crashReport adds nothing.
     */
    public String buildReportText(String crashReport) {
        Properties crashProperties = new Properties();
        collectDeviceInfo(application, crashProperties);
        crashProperties.put("CustomData", formatCustomData());

        StringBuilder builder = new StringBuilder();
        builder.append(propertiesToString(crashProperties));
        builder.append("\n");
        builder.append(PayConfig.getInstance().getSummary() + "\n" + BugReporter.readEglConfig());
        builder.append("\n");
        if (!TextUtils.isEmpty(crashReport)) {
            builder.append(crashReport);
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Uploads the file to report destination.
     * 
     * @param reportFile
     *            the file to be uploaded
     */
    public void uploadFile(File reportFile) {
        // Posts the file on the calling thread under a freshly computed upload id; SendReportTask
        // calls it from its background step.
        ReportUploader uploader = new ReportUploader();
        uploader.postReport(reportFile, "http://crashreport.example/api/1/upload/", getUploadId());
    }
}
