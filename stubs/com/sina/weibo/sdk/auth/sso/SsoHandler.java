/*
 * Stand-in for the Weibo sign-in SDK (not served by any registry). authorize asks the Weibo app for a
 * sign-in with REQUEST_CODE; its answer Intent carries "access_token", "uid" and "expires_in"
 * (seconds), or "error".
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final int REQUEST_CODE = 2001;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent("com.sina.weibo.SSO").setPackage("com.sina.weibo").putExtra("appKey", info.appKey)
                .putExtra("redirectUri", info.redirectUrl).putExtra("scope", info.scope);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // When the Weibo app is missing, this stub only reports a failure, unlike the Weibo
            // SDK, whose authorize falls back to a sign-in in a web page.
            listener.onFailure(new WbConnectErrorMessage("Weibo is not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.cancel();
        } else if (data.getStringExtra("error") != null) {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error")));
        } else {
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("access_token"),
                    data.getStringExtra("uid"), data.getLongExtra("expires_in", 0)));
        }
    }
}
