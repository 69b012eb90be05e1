/*
 * Hosts the game box web page and bridges its JavaScript calls to the SDK. onCreate sets the
 * layout and registers the bridge handlers login, pay and registered. It then starts the SDK with
 * the current OAID, loads KeyProxy's web_url and lets the login implementation see onCreate. Login
 * and pay requests are JSON whose type picks the method, and each result string goes unchanged to
 * the page's callback. Lifecycle calls, new intents and activity results are forwarded to the
 * login implementation, and resumes also reach the pay implementation.
 */
package cn.taltara.gamebox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.meldara.stores.callback.LoginCallBack;
import com.meldara.stores.callback.PayCallBack;
import com.meldara.stores.imp.InitImpl;
import com.meldara.stores.imp.LoginImpl;
import com.meldara.stores.imp.PayImpl;
import com.meldara.stores.imp.RegisterImpl;
import com.meldara.stores.wtinterface.BaseInit;
import com.meldara.stores.wtinterface.BaseLogin;
import com.meldara.stores.wtinterface.BasePay;
import com.meldara.stores.wtinterface.BaseRegistered;
import com.wtsdk.constant.Constant;
import com.wtsdk.proxy.KeyProxy;
import com.wtsdk.tools.Logger;
import com.wtsdk.tools.ResourceUtils;
import com.x5bridgelibrary.X5bridgeManager;
import com.x5bridgelibrary.jsbridge.BridgeHandler;
import com.x5bridgelibrary.jsbridge.CallBackFunction;
import com.x5bridgelibrary.listener.X5EventListener;
import com.x5bridgelibrary.listener.X5HandlerListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game box page (web_url) in a WebView; the page's handlers login, pay and registered call the SDK.
 */
public class MainActivity extends Activity implements X5EventListener {

    /**
     * One implementation of each SDK part lives as long as this activity; the bridge handlers and
     * the lifecycle forwards share them.
     */
    private final BaseInit baseInit = new InitImpl();
    private final BaseLogin baseLogin = new LoginImpl();
    private final BasePay basePay = new PayImpl();
    private final BaseRegistered baseRegistered = new RegisterImpl();
    private X5HandlerListener x5HandlerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name at runtime; getIdentifier gives 0 when no layout of that
        // name exists.
        setContentView(ResourceUtils.getLayoutIdByName(this, "activity_main"));
        x5HandlerListener = X5bridgeManager.getInstance().setX5EventListener(this)
                .setActivity(this)
                .getX5HandlerListener();
        // Handlers are registered before loadUrl, so they exist before the page can call them.
        x5HandlerListener.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    // Invalid JSON is only printed as a stack trace, and the page's callback is
                    // then never called.
                    JSONObject jb = new JSONObject(data);
                    // optInt gives 0 when type is missing or not a number, so such a request is
                    // handled as type 0.
                    baseLogin.login(MainActivity.this, jb.optInt("type"), jb, new LoginCallBack() {
                        @Override
                        public void callBack(String result) {
                            function.onCallBack(result);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        x5HandlerListener.registerHandler("pay", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jb = new JSONObject(data);
                    basePay.pay(MainActivity.this, jb.optInt("type"), jb, new PayCallBack() {
                        @Override
                        public void callBack(String result) {
                            function.onCallBack(result);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        x5HandlerListener.registerHandler("registered", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The request data is ignored; Constant.OAID is read on each call, so an OAID set
                // after start-up still reaches later answers.
                baseRegistered.registered(MainActivity.this, Constant.OAID, function);
            }
        });
        // initSdk gets the OAID as it is at this moment; a value set later does not reach it.
        baseInit.initSdk(this, Constant.OAID);
        // web_url is null until KeyProxy.readKeyToProxy has run.
        x5HandlerListener.loadUrl(KeyProxy.INSTANCE.web_url);
        baseLogin.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        baseLogin.onResume(this);
        // Every resume reaches the pay implementation as well as the login one.
        basePay.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        baseLogin.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        baseLogin.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        baseLogin.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseLogin.onDestory(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        baseLogin.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the sign-in activities that login starts arrive here and must be forwarded
        // for that login to finish.
        baseLogin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int obtainLayoutId() {
        // Returns a view id, that of x5webview, looked up by name, not a layout id; the value is 0
        // if no such id exists.
        return ResourceUtils.getViewIdByName(this, "x5webview");
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
        // Prints only while Logger's logging is enabled.
        Logger.info("WT_SDK", url);
    }
}
