/*
 * Reports device details to the init server when the SDK starts. initSdk collects identifiers and
 * phone data into one query string, each pair prefixed with '&', and sends it with an asynchronous
 * GET to the initUrl held by KeyProxy; the response is only logged.
 */
package com.meldara.stores.imp;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.meldara.stores.wtinterface.BaseInit;
import com.wtsdk.proxy.KeyProxy;
import com.wtsdk.tools.DeviceUtils;
import com.wtsdk.tools.Logger;
import com.wtsdk.tools.NetworkCallback;
import com.wtsdk.tools.NetworkUtil;

public class InitImpl implements BaseInit {

    @Override
    public void initSdk(Activity activty, String oaid) {

        StringBuffer sb = new StringBuffer();
        // An empty IMEI is replaced by the oaid, so on such devices the same oaid is sent under
        // both imei and oaid.
        if (TextUtils.isEmpty(DeviceUtils.getIMEI(activty))) {
            sb.append("&imei=" + oaid);
        } else {
            sb.append("&imei=" + DeviceUtils.getIMEI(activty));
        }
        sb.append("&androidid=" + DeviceUtils.getAndroidId(activty));
        sb.append("&mac=" + DeviceUtils.getMac(activty));
        sb.append("&deviceCode=" + DeviceUtils.getDeviceCode(activty));
        sb.append("&cid=" + KeyProxy.INSTANCE.cid);
        sb.append("&oaid=" + oaid);
        sb.append("&phoneVesion=android_" + android.os.Build.VERSION.RELEASE);
        sb.append("&phoneName=" + android.os.Build.MODEL);
        // With no phone number the key is still sent, with an empty value.
        if (TextUtils.isEmpty(DeviceUtils.getNativePhoneNumber(activty))) {
            sb.append("&phone=");
        } else {
            sb.append("&phone=" + DeviceUtils.getNativePhoneNumber(activty));
        }
        sb.append("&ip=" + DeviceUtils.getIpAddress(activty));
        String initUrl = KeyProxy.INSTANCE.initUrl;//sdk初始化的url
        Logger.info("======================" + initUrl);
        //url拼接
        NetworkUtil.getAsync(activty, initUrl, sb.toString(), new NetworkCallback() {
            @Override
            public void onSuccess(int statusCode, String s) {
                Logger.info("init success request data:%s", s);
            }

            @Override
            public void onFailure(int statusCode, String s) {
                Logger.info("init failure request data:%s", s);
            }
        });

    }

}
