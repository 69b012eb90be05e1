/*
 * Receives a login's result string, which MainActivity hands unchanged to the page.
 */
package com.meldara.stores.callback;

public interface LoginCallBack {

    void callBack(String result);
}
