/*
 * Base Application that installs the crash handler on startup and supplies what reports need: the
 * report file location, the dialog strings and the target address.
 */
package com.cybelix.game.android.crashreporter;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public abstract class CrashReportingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerCrashHandler();
    }

    private void registerCrashHandler() {
        CrashHandler instance = CrashHandler.getInstance();
        // The address is set before init, so it is already in place when the handler goes live.
        instance.setReportEmail(getReportEmail());
        instance.init(this);
    }

    public File getReportFile(String fileName) {
        File dir = Environment.getExternalStorageDirectory();
        // A null or empty name becomes crash.txt in external storage.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "crash.txt";
        }
        return new File(dir, fileName);
    }

    public abstract Bundle getStrings();

    public abstract String getReportEmail();

    public void onReportSent() {

    }

    public void onCrash(Thread thread, Throwable error) {

    }
}
