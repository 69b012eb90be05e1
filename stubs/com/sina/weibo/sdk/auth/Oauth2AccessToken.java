/* Stand-in for the Weibo sign-in SDK (not served by any registry): the token that a sign-in gives. */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String token;
    private final String uid;
    private final long expiresIn;

    public Oauth2AccessToken(String token, String uid, long expiresIn) {
        this.token = token;
        this.uid = uid;
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresIn > 0;
    }
}
