package com.weibo.sdk.android;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

class AuthDialogListener implements WeiboAuthListener {

    final WeiboSDK sdk;

    AuthDialogListener(WeiboSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onComplete(Bundle values) {

        // get token
        final String token = values.getString("access_token");

        // get expired time
        String expiresIn = values.getString("expires_in");

        // get user id
        final String uid = values.getString("uid");

        // update token
        sdk.updateToken(token, expiresIn);

        // The uid is stored whether or not the token turned out valid.
        sdk.updateUid(uid);

        // notify login
        sdk.mActivity.runOnUiThread(new Runnable() {
            // Runs on the UI thread of the activity from the most recent login call.
            public void run() {

                // An invalid token reports false, as a cancel does.
                if (sdk.isSessionValid()) {

                    if (sdk.mOnLoginListener != null) {
                        sdk.mOnLoginListener.onLogin(true, token, uid);
                    }
                } else {
                    reportFailure();
                }
            }
        });
    }

    @Override
    public void onCancel() {

        Log.d("TAG", "Auth cancel");

        reportFailure();
    }

    /**
     * Cancel, errors and an invalid token report false, with a null token and a null uid.
     */
    private void reportFailure() {
        if (sdk.mOnLoginListener != null) {
            sdk.mOnLoginListener.onLogin(false, null, null);
        }
    }

    @Override
    public void onError(WeiboDialogError e) {

        Log.d("TAG", "Auth error : " + e.getMessage());

        reportFailure();
    }

    @Override
    public void onWeiboException(WeiboException e) {

        Toast.makeText(sdk.mContext,
                "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();

        reportFailure();
    }
}
