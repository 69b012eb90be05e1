/*
 * Runs once at app start: turns logging on, loads the keys into KeyProxy.INSTANCE, then starts
 * tracking with the loaded trackid, so the key load must come first.
 */
package com.meldara.stores.app;

import android.app.Application;

import com.reyun.tracking.sdk.Tracking;
import com.wtsdk.proxy.KeyProxy;
import com.wtsdk.tools.Logger;

public class WTAppLication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //Log输出日志
        Logger.setLogEnable(true);
        //读取资源文件
        KeyProxy.INSTANCE.readKeyToProxy(this);
        //初始化热云数据
        Tracking.initWithKeyAndChannelId(this, KeyProxy.INSTANCE.trackid, "_default_");
    }
}
