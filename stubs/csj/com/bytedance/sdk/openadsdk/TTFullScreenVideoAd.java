// Stand-in for the CSJ ad SDK: full-screen ad; shown over the activity, it reports show, then close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TTFullScreenVideoAd {
    private final View mView;
    private FullScreenVideoAdInteractionListener mListener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(View view) {
        mView = view;
    }

    // 监听在展示之后设置，回调时再读取
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(mView);
        TTAdSdk.post(() -> {
            if (mListener != null) mListener.onAdShow();
        });
        // The placeholder is removed and close reported right after show; the CSJ ad closes only
        // when the user leaves it.
        TTAdSdk.post(() -> {
            content.removeView(mView);
            if (mListener != null) mListener.onAdClose();
        });
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
