/*
 * SDK start-up contract, called from MainActivity.onCreate with the current OAID.
 */
package com.meldara.stores.wtinterface;

import android.app.Activity;

public interface BaseInit {

    void initSdk(Activity activty, String oaid);
}
