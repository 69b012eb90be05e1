/*
 * Stand-in for the X5 JS bridge library (not served by any registry), over android.webkit.WebView.
 * The page calls X5Bridge.callHandler(name, data, callbackId); the handler's answer comes back as
 * x5BridgeCallBack(callbackId, result).
 */
package com.x5bridgelibrary.listener;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.x5bridgelibrary.jsbridge.BridgeHandler;
import com.x5bridgelibrary.jsbridge.CallBackFunction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class X5HandlerListener {

    public static final String NAME = "X5Bridge";

    private final WebView webView;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public X5HandlerListener(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, NAME);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(name);
                if (handler != null) {
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String result) {
                            webView.evaluateJavascript("x5BridgeCallBack(" + JSONObject.quote(callbackId)
                                    + "," + JSONObject.quote(result) + ")", null);
                        }
                    });
                }
            }
        });
    }
}
