/*
 * Helpers that read app-wide values through BaseApplication's instance, plus a PNG encoder for
 * bitmaps and a builder for WeChat transaction ids.
 */
package net.taldano.streetview.utils;

import android.content.Context;
import android.graphics.Bitmap;

import net.taldano.streetview.BaseApplication;

import java.io.ByteArrayOutputStream;

public class CommonUtils {
    // 清单中的版本名
    public static String getVersion() {
        // If BaseApplication.onCreate has not run yet, ctx is null. The resulting exception is
        // caught and an empty string is returned.
        Context ctx = BaseApplication.getInstance();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getChannelName() {
        return ChannelUtil.getChannel(BaseApplication.getInstance());
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The bytes are already written by this point, so recycling here is safe for the output,
        // but the bitmap cannot be drawn afterwards.
        if (recycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    // 微信请求的唯一标识
    public static String buildTransaction(String type) {
        // For example, type webpage at clock 1234 ms gives webpage1234. Two calls in the same
        // millisecond return the same id.
        return type + System.currentTimeMillis();
    }
}
