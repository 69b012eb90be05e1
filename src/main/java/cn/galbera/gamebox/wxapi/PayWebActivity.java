/*
 * Opens a full-screen X5 web page for a payment and serves that page's bridge calls. onCreate
 * reads the "url" and "data" extras and loads the URL with subject and money appended. It adds a
 * tracking order context to the parsed pay JSON under "reyun_order" and registers three bridge
 * handlers. PayForWeb hands the page a copy of that JSON, PayNewForWeb starts a WX mini program
 * with the raw pay data and closes, and CloseForWeb just closes. The static ad_orderId and xMoney
 * hold the latest order for WXEntryActivity, which reads them when the mini program result comes
 * back.
 */
package cn.galbera.gamebox.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wtsdk.constant.Constant;
import com.wtsdk.proxy.KeyProxy;
import com.wtsdk.tools.DeviceUtils;
import com.wtsdk.tools.Logger;
import com.wtsdk.tools.ResourceUtils;
import com.x5bridgelibrary.X5bridgeManager;
import com.x5bridgelibrary.jsbridge.BridgeHandler;
import com.x5bridgelibrary.jsbridge.CallBackFunction;
import com.x5bridgelibrary.listener.X5EventListener;
import com.x5bridgelibrary.listener.X5HandlerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebActivity extends Activity implements X5EventListener {

    private String money;
    private String subject;
    private JSONObject jb;
    /**
     * Set in onCreate from the pay JSON and read by WXEntryActivity to report the payment, so it
     * holds the last order opened here.
     */
    public static String ad_orderId;
    /**
     * Money as a string; WXEntryActivity parses it with Float.parseFloat and uses 0 when it is
     * empty.
     */
    public static String xMoney;
    /**
     * Raw "data" extra, kept unparsed because PayNewForWeb puts this exact string into the mini
     * program path.
     */
    private String payData;
    private String isNewPay = "";
    /**
     * Holds the callback of the most recent PayForWeb or PayNewForWeb call.
     */
    public CallBackFunction callBackFunction;
    private X5HandlerListener x5HandlerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtils.getLayoutIdByName(this, "activity_main"));

        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        payData = bundle.getString("data");


        try {
            // If payData is not valid JSON, control jumps to the outer catch, so no page loads and
            // no bridge handler is registered.
            jb = new JSONObject(payData);
            String subject = jb.optString("subject");
            xMoney = jb.optString("money");
            // Must come before loadUrl and registerHandler, which both use the x5HandlerListener
            // field it sets.
            initX5HandlerListener();
            String con = url+"?subject="+Uri.encode(subject)+"&money="+Uri.encode(xMoney);
            x5HandlerListener.loadUrl(con);
            JSONObject jsonObjectReYunOrder = new JSONObject();
            jsonObjectReYunOrder.put("who", jb.optString("user_id"));
            jsonObjectReYunOrder.put("appid", KeyProxy.INSTANCE.trackid);

            JSONObject jsonObjectReYunPayContext = new JSONObject();
            jsonObjectReYunPayContext.put("_deviceid", Tracking.getDeviceId());
            jsonObjectReYunPayContext.put("_transactionid", jb.optString("ad_orderId"));
            ad_orderId = jb.optString("ad_orderId");
            jsonObjectReYunPayContext.put("_paymenttype", "andoupay");
            jsonObjectReYunPayContext.put("_currencytype", "CNY");
            jsonObjectReYunPayContext.put("_currencyamount", jb.optString("money"));
            // An empty IMEI falls back to Constant.OAID, so _imei and _oaid can hold the same
            // value.
            if (TextUtils.isEmpty(DeviceUtils.getIMEI(this))) {
                jsonObjectReYunPayContext.put("_imei", Constant.OAID);
            } else {
                jsonObjectReYunPayContext.put("_imei", DeviceUtils.getIMEI(this));
            }
            // Empty device values are stored as "", so each key is always present.
            jsonObjectReYunPayContext.put("_mac", TextUtils.isEmpty(DeviceUtils.getMac(this)) ? "" : DeviceUtils.getMac(this));
            jsonObjectReYunPayContext.put("_ip", TextUtils.isEmpty(DeviceUtils.getIpAddress(this)) ? "" : DeviceUtils.getIpAddress(this));
            jsonObjectReYunPayContext.put("_ipv6", "");
            jsonObjectReYunPayContext.put("_androidid", TextUtils.isEmpty(DeviceUtils.getAndroidId(this)) ? "" : DeviceUtils.getAndroidId(this));
            jsonObjectReYunPayContext.put("_ryos", "Android");
            // The time zone is fixed at "+8" and does not come from the device setting.
            jsonObjectReYunPayContext.put("_tz", "+8");
            jsonObjectReYunPayContext.put("_oaid", Constant.OAID);
            jsonObjectReYunPayContext.put("_rydevicetype", Build.BRAND + "_" + Build.MODEL);
            jsonObjectReYunPayContext.put("_app_version", getLocalVersionName(this));
            jsonObjectReYunPayContext.put("_lib_version", "1.0.0");
            jsonObjectReYunPayContext.put("_timestamp", System.currentTimeMillis());
            jsonObjectReYunOrder.put("context", jsonObjectReYunPayContext);
            // Attaching the order to jb is what lets PayForWeb pass the tracking context to the
            // page.
            jb.put("reyun_order", jsonObjectReYunOrder);
            x5HandlerListener.registerHandler("PayForWeb", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    callBackFunction = function;
                    JSONObject jb = null;
                    try {
                        // Copies jb through a string round trip, so "isNewPay" goes only into the
                        // copy and the shared jb stays unchanged across calls.
                        jb = new JSONObject(PayWebActivity.this.jb.toString());
                        jb.put("isNewPay", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackFunction.onCallBack(jb.toString());
                    Logger.info("================isNewPay========="+jb.toString());
                }
            });
            x5HandlerListener.registerHandler("PayNewForWeb", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    {
                        try {
                            Logger.info("============================新生支付");
                            callBackFunction = function;
                            String wx_app_id = KeyProxy.INSTANCE.wx_app_id;
                            IWXAPI api = WXAPIFactory.createWXAPI(PayWebActivity.this, wx_app_id);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = Constant.XCX_ID;
                            // The pay data string follows "rc_result=" with no URL encoding.
                            req.path = "pages/index/index"+"?"+"rc_result="+JSON.toJSON(payData);
                            Logger.info("===========新生支付json:pages/index/index"+"?"+"rc_result="+JSON.toJSON(payData));
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            api.sendReq(req);
                            // The activity closes right after sending; the mini program's result
                            // arrives later in WXEntryActivity.onResp.
                            PayWebActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            x5HandlerListener.registerHandler("CloseForWeb", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Logger.info("======================CloseForWeb======================");
                    // Closes without calling back to the page.
                    PayWebActivity.this.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获取当前版本名称
    public static String getLocalVersionName(Context ctx) {
        // Returns "" if the package lookup fails.
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            Log.d("TAG", "当前版本名称：" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    @Override
    public int obtainLayoutId() {
        // The web view id is looked up by name at runtime through ResourceUtils, not taken from R.
        return ResourceUtils.getViewIdByName(this, "x5webview");
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
        Logger.info("WT_SDK", url);
    }

    public X5HandlerListener initX5HandlerListener(){
        // Registering this activity as the X5EventListener links obtainLayoutId and the page
        // callbacks to the bridge before the handler listener is fetched.
        x5HandlerListener = X5bridgeManager.getInstance().setX5EventListener(this)
                .setActivity(this)
                .getX5HandlerListener();
        return x5HandlerListener;
    }
}
