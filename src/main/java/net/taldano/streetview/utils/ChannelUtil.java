/*
 * Reads the install channel name from the application meta-data in the manifest.
 */
package net.taldano.streetview.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    // 清单 meta-data 中的 UMENG_CHANNEL，没有时返回 ""
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Using get followed by toString also returns a channel that the manifest stored
                // as a number, which Bundle.getString would return as null.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
