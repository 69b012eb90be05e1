/* Stand-in for ByteDance's AppLog game reports (not served by any registry): logs each call, reports nothing. */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("GameReportHelper", "purchase " + paymentChannel + " " + currencyAmount + " " + isSuccess);
    }
}
