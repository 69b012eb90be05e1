/*
 * Login contract: login picks a sign-in method by type and answers through LoginCallBack.
 * MainActivity forwards its lifecycle calls, new intents and activity results here so that sign-in
 * flows begun in other activities can finish.
 */
package com.meldara.stores.wtinterface;

import android.app.Activity;
import android.content.Intent;

import com.meldara.stores.callback.LoginCallBack;

import org.json.JSONObject;

public interface BaseLogin {

    void login(Activity activity, int type, JSONObject dataJson, LoginCallBack loginCallBack);

    void onCreate(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onDestory(Activity activity);

    void handleIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
