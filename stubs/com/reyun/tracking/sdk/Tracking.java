/* Stand-in for ReYun's ad-tracking SDK (not served by any registry): logs each call, reports nothing. */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {

    private static final String TAG = "Tracking";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "init " + appKey + " " + channelId);
    }

    /**
     * This stub always returns an empty string, whereas ReYun's real SDK returns the tracked
     * device's identifier.
     */
    public static String getDeviceId() {
        return "";
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        Log.i(TAG, "order " + transactionId + " " + currencyAmount + " " + currencyType);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "payment " + transactionId + " " + paymentType + " " + currencyAmount + " " + currencyType);
    }
}
