// Stand-in for the CSJ ad SDK: set-up and start.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static TTAdConfig sConfig;
    private static boolean sReady;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        // The context is ignored and only the config is kept for start, unlike the CSJ SDK, which
        // sets itself up with the context.
        sConfig = config;
    }

    // 结果在主线程回调
    public static void start(Callback callback) {
        post(() -> {
            if (sConfig == null || sConfig.appId == null) {
                callback.fail(4000, "SDK未初始化");
                return;
            }
            sReady = true;
            callback.success();
        });
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
