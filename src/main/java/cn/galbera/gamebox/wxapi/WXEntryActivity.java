/*
 * Receives WX SDK responses for two flows: the mini program payment started by PayWebActivity and
 * WX login. When a mini program response has extMsg "true", it shows a success toast and reports
 * the payment using PayWebActivity's static order id and money. A login response with ERR_OK
 * stores the auth code and state in statics and sends them as JSON to LoginImpl.loginCallBack. Any
 * other error code sets isOK to false, and the activity finishes on every path.
 */
package cn.galbera.gamebox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meldara.stores.imp.LoginImpl;
import com.wtsdk.proxy.KeyProxy;
import com.wtsdk.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;
    /**
     * Starts true and is set true again on each successful login.
     */
    public static boolean lock = true;
    public static String CODE;
    public static String STATE;
    /**
     * Result of the last response, true only after a successful login.
     */
    public static boolean isOK;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wx_appid = KeyProxy.INSTANCE.wx_app_id;

        // The third argument turns on the SDK's app signature check.
        iwxapi = WXAPIFactory.createWXAPI(this, wx_appid, true);
        try {
            // A false result means the intent carried no WX response, so the activity closes at
            // once.
            if (!iwxapi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused instance gets later responses here instead of in onCreate.
        iwxapi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        //小程序支付判断的参数
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            Log.i("extraData",String.valueOf(extraData));

            // A null extMsg fails equalsIgnoreCase and shows the "未支付" toast.
            if("true".equalsIgnoreCase(extraData)){
                Toast.makeText(WXEntryActivity.this, "支付成功！", Toast.LENGTH_LONG).show();
                // The money string "6.00" is reported as 6.0f; a non-numeric value makes
                // Float.parseFloat throw.
                Tracking.setPayment(PayWebActivity.ad_orderId,"weixinpay","CNY",TextUtils.isEmpty(PayWebActivity.xMoney) ? 0 : Float.parseFloat(PayWebActivity.xMoney));
            }else {
                Toast.makeText(WXEntryActivity.this, "未支付！", Toast.LENGTH_LONG).show();
            }
        }
        // finish() only schedules the close, so the switch below still runs, including for mini
        // program responses.
        finish();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                isOK = false;
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                isOK = false;
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // only login responses carry an auth code
                if (!(resp instanceof SendAuth.Resp)) {
                    finish();
                    break;
                }
                SendAuth.Resp r = (SendAuth.Resp) resp;
                Logger.info(
                        "WT_SDK", "WX login success code:%s,state: %s",
                        r.code,
                        r.state);
                if (r != null) {
                    CODE = r.code;
                    STATE = r.state;
                    lock = true;
                    isOK = true;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", CODE);
                        json.put("state", STATE);

                        Logger.info("WT_SDK", "LoginImpl onResume json code :%s,state :%s", CODE, STATE);
                        // Requires LoginImpl.loginCallBack to be set before the login request is
                        // made.
                        LoginImpl.loginCallBack.callBack(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();
                break;
            default:
                isOK = false;
                finish();
                break;

        }
    }
}
