/*
 * Payment contract: pay picks a method by type and answers through PayCallBack, and onResume runs
 * on each MainActivity resume.
 */
package com.meldara.stores.wtinterface;

import android.app.Activity;

import com.meldara.stores.callback.PayCallBack;

import org.json.JSONObject;

public interface BasePay {

    void pay(Activity activity, int type, JSONObject dataJson, PayCallBack payCallBack);

    void onResume();
}
