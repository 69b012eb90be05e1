/*
 * Receives NetworkUtil.getAsync's outcome on the main thread: onSuccess for 2xx, onFailure
 * otherwise.
 */
package com.wtsdk.tools;

public interface NetworkCallback {

    void onSuccess(int statusCode, String s);

    void onFailure(int statusCode, String s);
}
