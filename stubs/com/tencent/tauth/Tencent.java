/*
 * Stand-in for the QQ sign-in SDK (not served by any registry). login asks the QQ app for a sign-in
 * with request 11101; its answer Intent carries "key_response" (the JSON with openid, access_token,
 * expires_in) or "key_error_code", "key_error_msg" and "key_error_detail". The session that a sign-in
 * gives is kept in memory until it expires.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;

    private final String appId;
    private static String openId;
    private static String accessToken;
    private static long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** When the session expires, in milliseconds since the epoch. */
    public long getExpiresIn() {
        return expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.LOGIN").setPackage("com.tencent.mobileqq")
                .putExtra("appid", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.getIntExtra("key_error_code", 0) != 0) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", 0),
                    data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        } else {
            try {
                JSONObject response = new JSONObject(data.getStringExtra("key_response"));
                openId = response.optString("openid");
                accessToken = response.optString("access_token", null);
                expiresAt = System.currentTimeMillis() + response.optLong("expires_in") * 1000;
                listener.onComplete(response);
            } catch (Exception e) {
                listener.onError(new UiError(-4, "bad response", String.valueOf(e)));
            }
        }
        return true;
    }
}
