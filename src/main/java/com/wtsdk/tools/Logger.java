package com.wtsdk.tools;

import android.util.Log;

public class Logger {

    private static final String TAG = "WT_SDK";
    private static boolean logEnable = false;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    /** Logs msg under tag, formatted with args when there are any. */
    public static void info(String tag, String msg, Object... args) {
        if (logEnable) {
            Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
        }
    }
}
