/*
 * Starts an update check 1.5 seconds after the screen is created and handles the answer through a
 * listener. The listener records whether any update exists. For update type 1, when auto download
 * is enabled and Wi-Fi is connected, it downloads the first update and saves that update's JSON to
 * a file.
 */
package com.mimeren.updatemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mimeren.browser.update.UpdateManager;
import com.mimeren.browser.update.model.UpdateInfo;
import com.mimeren.browser.update.service.BaseUpdateManager;
import com.mimeren.browser.util.NetworkUtil;
import com.mimeren.browser.util.StorageHelper;

import java.util.List;

public class MainActivity extends Activity {

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.activity_main);

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                UpdateManager um = UpdateManager.getInstance();
                // Skips the request while a check is already running, so the same check is not
                // started twice.
                if (!um.isCheckingUpdate()) {
                    um.requireUpdate(true, mUpdateListener);
                }
            }
        }, 1500L);

    }
    
    
    final BaseUpdateManager.UpdateListener mUpdateListener = new BaseUpdateManager.UpdateListener() {

        @Override
        public void onPreUpdate() {
            
        }

        @Override
        public void onReceivedUpdate(List updates, int updateType) {
            
            UpdateManager um = UpdateManager.getInstance();
            
            // A null or empty list is saved as "no update", and handling ends here.
            if (updates == null || updates.size() == 0) {
                um.saveUpdate(false);
                return;
            }
            um.saveUpdate(true);
            
            if (updateType == 1) {
                StorageHelper.getExternalStorageState();
                if (um.isAutoDownloadUpdate() && NetworkUtil.isWifiConnected(MainActivity.this)) {
                    // Only the first entry in the list is downloaded and saved.
                    UpdateInfo update = (UpdateInfo) updates.get(0);
                    um.autoDownloadUpdate(update, um.getBrowserApplyErrorHashCode());
                    um.saveBrowserUpdateDataToFile(update.toJson().toString());

                }
            }
        }
    };

}
