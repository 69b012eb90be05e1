/*
 * Starts payment through WeChat, Alipay or a web page and reports the outcome to the caller as a
 * JSON string with a code field. pay first reads the order id and amount from order_data and
 * registers them with Tracking; aliPay and onResume later reuse those fields to record a
 * successful payment. Alipay runs on a worker thread and answers on the UI thread, while the
 * WeChat result is read from WXPayEntryActivity.payResult when the activity resumes. The web path
 * only opens PayWebActivity and reports nothing here.
 */
package com.meldara.stores.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.galbera.gamebox.wxapi.PayWebActivity;
import cn.galbera.gamebox.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meldara.stores.R;
import com.meldara.stores.alipay.PayResult;
import com.meldara.stores.callback.PayCallBack;
import com.meldara.stores.wtinterface.BasePay;
import com.wtsdk.proxy.KeyProxy;
import com.wtsdk.tools.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayImpl implements BasePay {

    private Activity activity;
    /**
     * Static, so it holds the callback from the latest pay call; the Alipay thread and onResume
     * both report through it.
     */
    public static PayCallBack payCallBack;
    private IWXAPI api;
    public String state;
    public String code;

    /**
     * Set on each pay call and read later by aliPay and onResume, so a second pay before a result
     * arrives changes what the first one records.
     */
    private String ordercode;
    public int money;

    /**
     * 支付
     *
     * @param activity 上下文
     * @param type     支付类型
     * @param dataJson 支付参数
     */

    @Override
    public void pay(Activity activity, int type, JSONObject dataJson, PayCallBack payCallBack) {
        this.activity = activity;
        PayImpl.payCallBack = payCallBack;
        Logger.info("WT_SDK", "Pay json : %s", dataJson);
        try {
            // order_data is a JSON string inside dataJson. If it is missing or malformed, ordercode
            // and money are cleared, so no earlier order is tracked or reported for this one.
            String orderData = dataJson.optString("order_data");

            try {
                JSONObject obj = new JSONObject(orderData);
                ordercode = obj.optString("ad_orderId");
                money = obj.optInt("money");
                Logger.info("=========================ordercode:" + ordercode + ",money:" + money + ",dataValue:" + orderData);
                // The order is registered before the payment type is checked, so an unknown type
                // still reaches Tracking.setOrder.
                Tracking.setOrder(ordercode, "CNY", money);
            } catch (Exception e) {
                ordercode = null;
                money = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Type 0 is WeChat, 1 Alipay and 5 a web page; other values only show a toast and never
        // call payCallBack.
        switch (type) {
            case 0:
                regToWx();
                wxPay(dataJson);
                break;
            case 1:
                aliPay(dataJson);
                break;
            case 5:
                try {
                    String value = dataJson.optString("url");
                    // optJSONObject returns null when data is missing. dataValue.toString then
                    // throws, and the catch tells the user that the payment failed.
                    JSONObject dataValue = dataJson.optJSONObject("data");
                    Logger.info("data 数据:" + dataValue.toString());
                    Intent intent = new Intent(activity, PayWebActivity.class);
                    Bundle bundle = new Bundle();
                    // PayWebActivity receives the url and the data object turned back into a
                    // string.
                    bundle.putString("url", value);
                    bundle.putString("data", dataValue.toString());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "支付失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(activity, "支付方式不存在", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 注册到微信
     */
    private void regToWx() {
        Logger.info("" + KeyProxy.INSTANCE.wx_app_id);
        api = WXAPIFactory.createWXAPI(activity, KeyProxy.INSTANCE.wx_app_id, false);
        api.registerApp(KeyProxy.INSTANCE.wx_app_id);

    }

    /**
     * True from wxPay until the next onResume, which reports once and clears it.
     */
    private boolean isPay = false;

    /**
     * 微信支付
     *
     * @param dataObj
     */
    public void wxPay(JSONObject dataObj) {
        isPay = true;
        // Resets the shared result to -1, so a resume with no WeChat answer reports {"code":-1}
        // and not a result left from an earlier payment.
        WXPayEntryActivity.payResult = -1;

        PayReq request = new PayReq();
        // data is itself a JSON string; missing keys become empty strings through optString, and
        // only unparsable data reaches the catch.
        String data = dataObj.optString("data");
        JSONObject js;
        try {
            js = new JSONObject(data);
            Logger.info("========== pay:" + js);
            request.appId = KeyProxy.INSTANCE.wx_app_id;
            request.partnerId = KeyProxy.INSTANCE.wx_app_partnerid;
            request.prepayId  = js.optString("prepayid");
            request.packageValue = js.optString("package");
            request.nonceStr = js.optString("noncestr");
            request.timeStamp = js.optString("timestamp");
            request.sign = js.optString("sign");
            Logger.info(KeyProxy.INSTANCE.wx_app_id + "," + KeyProxy.INSTANCE.wx_app_partnerid);

            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            api.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "支付失败！", Toast.LENGTH_SHORT).show();
        }

    }

    public void aliPay(final JSONObject dataObj) {
        // A null argument shows a connection error toast and returns without calling payCallBack.
        if (null == dataObj) {
            Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 waits for Alipay to finish, which is why this runs on a new thread.
                Map<String, String> result = alipay.payV2(dataObj.optString("data"), true);
                PayResult payResult = new PayResult(result);
                final String resultStatus = payResult.getResultStatus();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            Logger.info("WT_SDK", "alipay request json :%s", jsonObject);
                            // Only status "9000" counts as success and gives {"code":0}; any other
                            // status is passed on as a string, e.g. "4000" gives {"code":"4000"}.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                                jsonObject.put("code", 0);
                                // Uses the order id and amount stored by the latest pay call.
                                Tracking.setPayment(ordercode, "alipay", "CNY", money);
                                GameReportHelper.onEventPurchase("gift", "flower", "0", 0, "alipay", "¥", true, money);
                            } else {
                                jsonObject.put("code", resultStatus);
                                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                            payCallBack.callBack(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onResume() {
        // Reports {"code": payResult} only after a WeChat payment was started. Only payResult 0 is
        // recorded as a payment.
        if (!isPay) {
            return;
        }
        int payResult = WXPayEntryActivity.payResult;
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", payResult);
            // For example, payResult -1 yields {"code":-1} with no Tracking or purchase event.
            if (payResult == BaseResp.ErrCode.ERR_OK) {
                Tracking.setPayment(ordercode, "weixinpay", "CNY", money);
                GameReportHelper.onEventPurchase("gift", "flower", "0", 0, "wechat", "¥", true, money);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared before the callback, so later resumes without a new WeChat payment report
        // nothing.
        isPay = false;
        payCallBack.callBack(obj.toString());
    }


}
