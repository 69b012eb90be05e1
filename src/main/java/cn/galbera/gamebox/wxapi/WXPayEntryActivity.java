/*
 * Handles WX app payment results. For a pay response it shows a toast that depends on errCode and
 * stores errCode in the static payResult. It then passes {"code": errCode} to PayImpl.payCallBack.
 * The activity finishes for every response type.
 */
package cn.galbera.gamebox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meldara.stores.imp.PayImpl;
import com.wtsdk.proxy.KeyProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private IWXAPI api;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String wx_appid = KeyProxy.INSTANCE.wx_app_id;
        api = WXAPIFactory.createWXAPI(this, wx_appid);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// ERR_OK is 0 and ERR_USER_CANCEL is -2; the raw code is stored unchanged either way.
			payResult = resp.errCode;
        	if (resp.errCode == BaseResp.ErrCode.ERR_OK) {// 支付成功
				Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {// 取消支付
				Toast.makeText(this, "取消支付！", Toast.LENGTH_LONG).show();
			}
			else {
				// Other codes are shown as numbers, e.g. -1 gives "支付失败[-1]！".
				Toast.makeText(this, String.format("支付失败[%s]！", resp.errCode), Toast.LENGTH_LONG).show();
			}

        	JSONObject json = new JSONObject();
			try {
				json.put("code", payResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Requires PayImpl.payCallBack to be set before the payment starts.
			PayImpl.payCallBack.callBack(json.toString());
        }
        finish();
	}
	
	private static final String TAG = "WXPayEntryActivity";
	
	/**
	 * Stays -1 until the first pay response arrives, then keeps the last errCode.
	 */
	public static int payResult = -1;
}
