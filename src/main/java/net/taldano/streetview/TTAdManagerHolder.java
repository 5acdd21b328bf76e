/*
 * Initialises the ad SDK with this class's app id and with the app's label from the manifest as
 * its name. get simply returns the manager that TTAdSdk holds.
 */
package net.taldano.streetview;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

// 穿山甲广告SDK的初始化入口
public class TTAdManagerHolder {
    private static final String AD_APP_ID = "5000000";

    public static void init(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(AD_APP_ID).appName(appName).build());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
