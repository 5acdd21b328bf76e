// Stand-in for the CSJ ad SDK: splash ad; once shown it reports show, then close at countdown end (2).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {
    private final View mView;
    private SplashAdListener mListener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(View view) {
        mView = view;
    }

    // 监听在展示之后设置，回调时再读取
    public void showSplashView(ViewGroup container) {
        container.addView(mView);
        TTAdSdk.post(() -> {
            if (mListener != null) mListener.onSplashAdShow(this);
        });
        // Close follows show at once, with no countdown; the CSJ splash closes only on skip or
        // when its countdown ends.
        TTAdSdk.post(() -> {
            if (mListener != null) mListener.onSplashAdClose(this, 2);
        });
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
