// Stand-in for Huawei AGConnect: the SDK instance, null until initialize(Context).
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    private static AGConnectInstance instance;

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new AGConnectInstance();
    }
}
