// Stand-in for the CSJ ad SDK: load error.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final String mMsg;

    CSJAdError(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
