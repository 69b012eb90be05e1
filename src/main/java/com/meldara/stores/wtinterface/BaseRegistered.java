/*
 * Registration contract: registered answers the page's bridge callback directly, given the
 * activity and the OAID.
 */
package com.meldara.stores.wtinterface;

import android.app.Activity;

import com.x5bridgelibrary.jsbridge.CallBackFunction;

public interface BaseRegistered {

    void registered(Activity activity, String oaid, CallBackFunction callBackFunction);
}
