/*
 * Sends HTTP GET requests on a new thread per call and hands the outcome back on the main thread
 * through NetworkCallback. The status code and body are read on the worker thread and posted to
 * the main looper.
 */
package com.wtsdk.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    /**
     * GETs url joined with params ("&a=1&b=2") off the main thread; the callback runs on the main
     * thread with the status code and the body, or -1 and the error when no answer came.
     */
    public static void getAsync(Context context, String url, String params, final NetworkCallback callback) {
        final String address = (url.contains("?") ? url + params : url + "?" + params.substring(1)).replace(" ", "%20");
        // The Handler is bound to the main looper, not to the caller's thread, so the callback
        // always runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The code stays -1 when connecting or getResponseCode throws; if reading fails
                // after the status arrived, the real code is kept but the body is the exception
                // text.
                int code = -1;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    // Codes of 400 and above are read from the error stream, which may be null;
                    // the loop's null check then leaves the body empty.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toString("UTF-8");
                    connection.disconnect();
                } catch (Exception e) {
                    body = e.toString();
                }
                final int statusCode = code;
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only codes 200 to 299 count as success; redirects not followed, 4xx, 5xx
                        // and -1 all go to onFailure.
                        if (statusCode >= 200 && statusCode < 300) {
                            callback.onSuccess(statusCode, result);
                        } else {
                            callback.onFailure(statusCode, result);
                        }
                    }
                });
            }
        }).start();
    }
}
