package cn.taltara.gamebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.meldara.stores.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.x5bridgelibrary.listener.X5HandlerListener;

import cn.galbera.gamebox.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Plays the game box page: starts the app's launcher and calls the page's handlers through the bridge. */
final class Page {

    static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.x5webview);
    }

    /** Calls the page's handler with data, as the page's JavaScript does. */
    static void call(Activity activity, String handler, String data) {
        X5HandlerListener bridge = (X5HandlerListener) shadowOf(webView(activity)).getJavascriptInterface(X5HandlerListener.NAME);
        bridge.callHandler(handler, data, "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last answer that the page got, or null. */
    static String answer(Activity activity) throws Exception {
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        JSONArray args = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
        return args.getString(1);
    }

    /** Answers as WeChat does: its Intent, made by the WeChat SDK, starts WXEntryActivity. */
    static WXEntryActivity fromWeChat(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** Runs the main looper until done answers true, for at most ten seconds. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
