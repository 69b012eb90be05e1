/*
 * Starts third-party login through WeChat, QQ or Weibo and gives the result to the caller as a
 * JSON string. login stores the activity and callback, then picks a path by type; QQ and Weibo
 * results come back through onActivityResult, which routes them to BaseUiListener or the Weibo
 * SsoHandler. Both listeners encrypt the access token with RSAUtil.encryptByPublic and pass
 * {"token": ...}, plus an encrypted uid for Weibo, to the static loginCallBack. The WeChat path
 * only sends the auth request; nothing in this class delivers its result.
 */
package com.meldara.stores.imp;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.meldara.stores.R;
import com.meldara.stores.callback.LoginCallBack;
import com.meldara.stores.wtinterface.BaseLogin;
import com.wtsdk.proxy.KeyProxy;
import com.wtsdk.tools.Logger;
import com.wtsdk.tools.RSAUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginImpl implements BaseLogin {

    Tencent mTencent = null;
    /**
     * Set only when QQ's login screen is opened; onActivityResult passes it to Tencent, so it
     * stays null if the cached-session path was taken.
     */
    BaseUiListener mIUiListener = null;
    public String state;
    public String code;
    private Activity mActivity;
    /**
     * Static, so the listeners reach the callback of the latest login call; a second login
     * replaces the first caller's callback.
     */
    public static LoginCallBack loginCallBack;
    /**
     * Null until a Weibo login runs; onActivityResult checks it before forwarding results.
     */
    SsoHandler mSsoHandler = null;

    @Override
    public void login(Activity activity, int type, JSONObject dataJson, LoginCallBack loginCallBack) {
        this.mActivity = activity;
        LoginImpl.loginCallBack = loginCallBack;
        Logger.info("WT_SDK", "Login type value :%d,json:%s", type, dataJson);
        // Type 0 is WeChat, 1 QQ and 2 Weibo; any other value only shows a toast and never calls
        // loginCallBack.
        switch (type) {
            case 0://wx
                regToWx();
                wxLogin(dataJson);
                break;
            case 1: //qq
                qqLogin(dataJson);
                break;
            case 2: //wb
                initWebSDK();
                wbLogin(dataJson);
                break;
            default:
                Toast.makeText(mActivity, "登录方式不存在", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * 初始化 webSDK
     */
    private void initWebSDK() {
        // Registers the Weibo app id, redirect URL and scope before the SsoHandler is built, so a
        // new handler is made for each Weibo login.
        WbSdk.install(mActivity,
                new AuthInfo(mActivity,
                        KeyProxy.INSTANCE.wb_app_id,
                        KeyProxy.INSTANCE.wb_app_redirect_url,
                        KeyProxy.INSTANCE.wb_app_scope));
        mSsoHandler = new SsoHandler(mActivity);
    }

    /**
     * 微博登录
     *
     * @param jsonObject
     */
    public void wbLogin(JSONObject jsonObject) {
        // Needs initWebSDK to have run first, since that sets mSsoHandler; the JSON argument is
        // not read.
        mSsoHandler.authorize( new SelfWbAuthListener());
    }

    /**
     * 注册到微信
     */
    private void regToWx() {
        // The WeChat API object is rebuilt and registered on each WeChat login before wxLogin uses
        // it.
        api = WXAPIFactory.createWXAPI(mActivity, KeyProxy.INSTANCE.wx_app_id, false);
        api.registerApp(KeyProxy.INSTANCE.wx_app_id);
    }

    private IWXAPI api;

    public void wxLogin(JSONObject dataObj) {

        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // The request asks for the snsapi_userinfo scope and uses the current time in
            // milliseconds, as text, for its state value.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = System.currentTimeMillis() + "";
            api.sendReq(req);
        }

    }

    public void qqLogin(JSONObject dataObj) {
        mTencent = Tencent.createInstance(KeyProxy.INSTANCE.qq_app_id, mActivity);
        // A cached QQ session that is still valid is reported at once, without asking QQ again.
        if (!mTencent.isSessionValid()) {
            mIUiListener = new BaseUiListener();
            //all表示获取所有权限
            mTencent.login(mActivity, "all", mIUiListener);
        } else {
            try {
                // Builds the same three keys QQ returns, so a cached session goes through the same
                // onComplete handling as a fresh login.
                new BaseUiListener().onComplete(new JSONObject().put("openid", mTencent.getOpenId())
                        .put("access_token", mTencent.getAccessToken()).put("expires_in", mTencent.getExpiresIn()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


        /**
         * These lifecycle hooks and handleIntent do nothing for login.
         */
        @Override
        public void onCreate (Activity activity){

        }

        @Override
        public void onStop (Activity activity){
        }


        @Override
        public void onResume (Activity activity){

        }

        @Override
        public void onRestart (Activity activity){

        }

        @Override
        public void onPause (Activity activity){

        }

        @Override
        public void onDestory (Activity activity){
        }

        @Override
        public void handleIntent (Intent intent){
        }

        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            /**
             * QQ登录(请求码 11101),执行onActivityResultData
             */
            if (requestCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            } else {
                // Any other request code goes to Weibo, but only after a Weibo login has created
                // the handler.
                if(mSsoHandler!=null) {
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }

        }

        /**
         * 自定义监听器实现IUiListener接口后，需要实现的3个方法
         * onComplete完成 onError错误 onCancel取消
         */
        private class BaseUiListener implements IUiListener {

            UserInfo mUserInfo;

            @Override
            public void onComplete(Object response) {
                Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();
                JSONObject obj = (JSONObject) response;
                try {
                    final String openID = obj.getString("openid");
                    final String accessToken = obj.getString("access_token");
                    final String expires = obj.getString("expires_in");
                    JSONObject js = new JSONObject();
                    // A failure while encrypting lands in the generic catch, so the caller gets no
                    // callback and no further toast.
                    String open = RSAUtil.encryptByPublic(mActivity, accessToken);
                    Logger.info(open);
                    js.put("token", open);
                    loginCallBack.callBack(js.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError e) {
                // Errors only show the code, message and detail in a toast; the caller is not
                // told.
                Toast.makeText(mActivity, "code:" + e.errorCode + ", msg:"
                        + e.errorMessage + ", detail:" + e.errorDetail, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(mActivity, "登录取消！", Toast.LENGTH_LONG).show();
            }

        }

    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Runs on the UI thread, where the toast and the callback then execute.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An invalid token ends the flow silently: no toast and no callback.
                    if (token.isSessionValid()) {
                        Toast.makeText(mActivity, R.string.weibo_auth_success, Toast.LENGTH_SHORT).show();
                        JSONObject js = new JSONObject();
                        try {
                            // Token and uid are encrypted separately and sent as token and uid,
                            // while the analytics event below records the plain uid.
                            String open = RSAUtil.encryptByPublic(mActivity, token.getToken());
                            String uid = RSAUtil.encryptByPublic(mActivity, token.getUid());
                            js.put("token", open);
                            js.put("uid", uid);
                            Map<String, Object> eventCode = new HashMap<>();
                            eventCode.put("login_type", "WB");
                            eventCode.put("login_channel", "KUWAN");
                            eventCode.put("uid", token.getUid());
                            // Reports a wbLoginMap event with login type, channel and uid before
                            // the caller is told.
                            MobclickAgent.onEventObject(mActivity, "wbLoginMap", eventCode);
                            loginCallBack.callBack(js.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

        @Override
        public void cancel() {
            // Cancel and failure show a toast only; loginCallBack is not called.
            Toast.makeText(mActivity, R.string.weibo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(mActivity, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }


    }
