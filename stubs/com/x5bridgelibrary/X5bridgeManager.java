/* Stand-in for the X5 JS bridge library (not served by any registry): joins an activity's WebView to the page. */
package com.x5bridgelibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.x5bridgelibrary.listener.X5EventListener;
import com.x5bridgelibrary.listener.X5HandlerListener;

public class X5bridgeManager {

    private static final X5bridgeManager INSTANCE = new X5bridgeManager();
    private X5EventListener eventListener;
    private Activity activity;

    public static X5bridgeManager getInstance() {
        return INSTANCE;
    }

    public X5bridgeManager setX5EventListener(X5EventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public X5bridgeManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** Readies the activity's WebView (found by obtainLayoutId) and gives its bridge. */
    public X5HandlerListener getX5HandlerListener() {
        final X5EventListener listener = eventListener;
        WebView webView = activity.findViewById(listener.obtainLayoutId());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }
        });
        return new X5HandlerListener(webView);
    }
}
