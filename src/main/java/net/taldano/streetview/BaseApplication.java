/*
 * Keeps the running Application object in a static field so that code without a Context can reach
 * one, and holds app-wide state: the config sent by the backend and a slot for the Baidu map
 * manager.
 */
package net.taldano.streetview;

import android.app.Application;
import android.util.Log;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;

import net.taldano.streetview.model.ConfigResp;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    // 后台下发的配置（广告开关、菜单文字）
    public static ConfigResp.Config config;

    public BMapManager mBMapManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run, so callers such as CommonUtils depend on the
     * application having started.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    // 百度地图SDK的鉴权结果
    static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetPermissionState(int iError) {
            // Only logs the Baidu SDK's permission result code under the XDY tag.
            Log.d("XDY", "onGetPermissionState: " + iError);
        }
    }
}
