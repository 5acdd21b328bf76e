/*
 * Screen-size helpers and dp/px conversions, each reading the given context's current
 * DisplayMetrics.
 */
package net.taldano.streetview;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        // Width in dp: for example, 1080 px at density 3 gives 360.
        return dm.widthPixels / dm.density;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        return px / metrics(context).density;
    }
}
