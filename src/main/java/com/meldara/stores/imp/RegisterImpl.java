/*
 * Collects device and phone details into a JSON object and hands its string to the bridge callback
 * given by the caller.
 */
package com.meldara.stores.imp;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.meldara.stores.wtinterface.BaseRegistered;
import com.wtsdk.proxy.KeyProxy;
import com.wtsdk.tools.DeviceUtils;
import com.wtsdk.tools.Logger;
import com.x5bridgelibrary.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterImpl implements BaseRegistered {

    @Override
    public void registered(Activity activity, String oaid, CallBackFunction callBackFunction) {
        try {
            JSONObject json = new JSONObject();
            // The imei key holds the device code, the same value sent as deviceCode.
            json.put("imei", DeviceUtils.getDeviceCode(activity));
            json.put("androidid", DeviceUtils.getAndroidId(activity));
            json.put("deviceCode", DeviceUtils.getDeviceCode(activity));
            json.put("mac", DeviceUtils.getMac(activity));
            json.put("oaid", oaid);
            // appid is added only when gametag is set; it is the text after the last '=' in
            // web_url, e.g. "x?g=42" gives "42", and a web_url with no '=' gives the whole string.
            if (!TextUtils.isEmpty(KeyProxy.INSTANCE.gametag)) {
                String web_url = KeyProxy.INSTANCE.web_url;
                String gameStr = web_url.substring(web_url.lastIndexOf("=") + 1);
                if (TextUtils.isEmpty(gameStr)) {
                    json.put("appid", "");
                } else {
                    json.put("appid", gameStr);
                }
            }
            json.put("phoneVesion", "android_" + android.os.Build.VERSION.RELEASE);
            json.put("phoneName", android.os.Build.MODEL);
            // An unknown phone number is sent as an empty string.
            if (TextUtils.isEmpty(DeviceUtils.getNativePhoneNumber(activity))) {
                json.put("phone", "");
            } else {
                json.put("phone", DeviceUtils.getNativePhoneNumber(activity));
            }
            json.put("ip", DeviceUtils.getIpAddress(activity));
            Logger.info("========================json:" + json.toString());
            // A JSONException skips this line, so on that path the callback is never called.
            callBackFunction.onCallBack(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
