/*
 * Receives a payment's result string, which MainActivity hands unchanged to the page.
 */
package com.meldara.stores.callback;

public interface PayCallBack {

    void callBack(String result);
}
