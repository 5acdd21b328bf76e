/*
 * Shows a Baidu street panorama for the latitude and longitude passed in the starting intent, and
 * uses a remote config to decide whether to load ads. onCreate inflates the view, reads the
 * current AGConnect user, makes sure the application-wide BMapManager exists, points the panorama
 * at the given coordinates, then calls requestConfig. Its response or failure leads to showTTAD,
 * which loads a banner and, when canShowInterstitial allows, a full-screen ad. Each onResume
 * refreshes the user and, if one is signed in, asks the server for the pay status, opening
 * PayActivity on an unpaid result.
 */
package net.taldano.streetview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.umeng.analytics.AnalyticsConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.taldano.streetview.api.ApiService;
import net.taldano.streetview.model.ConfigResp;
import net.taldano.streetview.model.PayStatusResp;
import net.taldano.streetview.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

// 街景类，负责显示百度街景数据
public class StreetActivity extends AppCompatActivity {

    public static final String TAG = "XDY";
    private PanoramaView mPanoView;
    //地图控制相关变量
    private double mCurrentLat = 0.0;
    /**
     * Both coordinates stay 0.0 when the intent lacks the matching extra, and the panorama is then
     * requested at 0.0, 0.0.
     */
    private double mCurrentLon = 0.0;
    //插屏广告实例
    private TTAdNative mTTInterstitial;
    /**
     * Set to true on the first onDownloadActive progress of an interstitial's app download, and
     * back to false on onIdle.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Current AGConnect user; while it is null, requestConfig sends an empty user id and onResume
     * skips the pay-status check.
     */
    private AGConnectUser userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //固定当前页为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_street);

        TextView txtTitle = findViewById(R.id.navigation_title);
        txtTitle.setText("街景");

        // Created once per activity and reused for every interstitial load; the banner instead
        // builds a fresh TTAdNative from TTAdSdk on each call.
        mTTInterstitial = TTAdManagerHolder.get().createAdNative(this);

        // userInfo stays null here when the auth instance or its current user is absent.
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        //获取全局变量里的百度地图实例，并判空
        initBMapManager();

        mPanoView = findViewById(R.id.streetview);
        mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);

        //获取上一页面传入地图信息
        Intent intent = this.getIntent();
        if (intent != null) {
            // The previous screen supplies the coordinates as double extras, and the fields'
            // current values serve as defaults.
            mCurrentLat = intent.getDoubleExtra("lat", mCurrentLat);
            mCurrentLon = intent.getDoubleExtra("lon", mCurrentLon);
            // setPanorama takes longitude first, then latitude.
            mPanoView.setPanorama(mCurrentLon, mCurrentLat, 1);
        }
        mPanoView.setPanoramaViewListener(new PanoramaViewListener() {

            @Override
            public void onLoadPanoramaBegin() {
                Log.i(TAG, "onLoadPanoramaStart...");
            }

            @Override
            public void onLoadPanoramaEnd(String json) {
                Log.i(TAG, "onLoadPanoramaEnd : ");
            }

            @Override
            public void onLoadPanoramaError(String error) {
                Log.i(TAG, "onLoadPanoramaError : " + error);

                // The toast is posted through runOnUiThread, so it is shown on the main thread
                // whichever thread delivers the error.
                StreetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StreetActivity.this.getBaseContext(), "暂无此区域街景数据", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCustomMarkerClick(String key) {
            }

            @Override
            public void onDescriptionLoadEnd(String json) {
            }

            @Override
            public void onMessage(String msgName, int msgType) {
            }

            @Override
            public void onMoveEnd() {
            }

            @Override
            public void onMoveStart() {
            }
        });
        //读取远程配置
        requestConfig();
    }

    public void onBackClick(View view) {
        finish();
    }

    /*
    描述：广告控制接口
*/
    public void requestConfig() {
        // Sends the user id, app version and channel with the config request. The call is
        // asynchronous, so onCreate returns before any ad is loaded, and the callbacks decide
        // later.
        String version = CommonUtils.getVersion();
        String channelName = CommonUtils.getChannelName();
        String userId = (userInfo != null) ? userInfo.getUid() : "";
        ApiService.getInstance().getConfig(userId, version, channelName).enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {
                // The config is stored application-wide. An ad value of 0 suppresses all ads here,
                // and any other value shows them. A non-success status has no body and counts as a
                // failed request.
                if (response.body() == null) {
                    // A missing body is sent to onFailure, so an HTTP error status is handled like
                    // a network failure and ads are still attempted.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Kept in the static BaseApplication.config, replacing any earlier value, before
                // the ad flag is read.
                BaseApplication.config = response.body().config;
                if (BaseApplication.config.ad == 0) {
                    Log.d("XDY", "不显示广告");
                } else {
                    Log.d("XDY", "TT-ad");
                    showTTAD();
                }
            }

            @Override
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                t.printStackTrace();
                Log.d("XDY", "接口报错");
                // With no config available, both ad kinds are attempted rather than suppressed.
                showTTAD();
            }
        });
    }

    /**
     * Returns the installed package's versionName, falling back to "1.0" only when the package
     * lookup throws; requestConfig takes its version from CommonUtils instead.
     */
    public String getVersion() {
        try {
            return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0";
    }

    /*
    描述：是否可以显示广告
    */
    public boolean canShowInterstitial() {
        // Formats the current time to the minute, saves it under interstitial_show_date, and
        // compares it with the string saved by the previous call. Calls at 10:05:20 and 10:05:50
        // give the same string, so the second returns false on the OPPO, xiaomi, VIVO and honor
        // channels; a call at 10:06:01 differs and returns true. Other channels always get true,
        // and the empty default makes the first call true. The save happens on every call, so each
        // call counts as a new attempt.
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        String date = sp.getString("interstitial_show_date", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        // 获取当前系统时间
        Date curDate = new Date(System.currentTimeMillis());
        String currentTime = formatter.format(curDate);
        Log.d(TAG, "canShowInterstitial当前日期时间:" + currentTime);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("interstitial_show_date", currentTime);
        editor.apply();

        String channel = AnalyticsConfig.getChannel(getApplicationContext());
        if (date.equals(currentTime)) {
            // 这些渠道同一分钟内不重复显示插屏
            if (channel.equals("OPPO") || channel.equals("xiaomi") || channel.equals("VIVO") || channel.equals("honor")) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }


    }

    /*
   描述：显示横幅&插屏
  */
    private void showTTAD() {
        // The banner is requested on every call; only the interstitial is gated by the per-minute
        // channel check.
        showTTBanner();
        if (canShowInterstitial()) {
            showTTInterstitial();
        }

    }

    /*
    描述：显示TT插屏广告
   */
    private void showTTInterstitial() {
        //创建全屏视频广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BU_FULL_SCREEN_INTERSTITIL_ID) //广告位id
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTInterstitial.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadInteractionExpressAd  error : " + code + ", " + message);
            }

            // Both cached callbacks only log, and display is driven by onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "onFullScreenVideoCached");
            }


            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(TAG, "onFullScreenVideoCached");

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {


                // The ad is shown as soon as the load callback delivers it, without waiting for a
                // cached callback; a null ad is ignored.
                if (ad != null) {
                    //在获取到广告后直接展示
                    ad.showFullScreenVideoAd(StreetActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);

                    //设置广告互动监听回调
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d(TAG, "onAdShow");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d(TAG, "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d(TAG, "onAdClose");
                        }


                        @Override
                        public void onVideoComplete() {
                            Log.d(TAG, "onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d(TAG, "onSkippedVideo");
                        }
                    });

                    // Progress of the ad's app download updates mHasShowDownloadActive; the other
                    // download events are only logged.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        }
                    });

                }
            }
        });
    }

    /*
   描述：显示TT横幅广告
  */
    private void showTTBanner() {
        // The banner slot asks for an image as wide as the screen in pixels and 50 dp high, with
        // the height converted to pixels through UIUtils.dp2px.
        int width_px = UIUtils.getScreenWidthInPx(this);
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(AppConfig.BU_BANNER_ID)
                .setImageAcceptedSize(width_px, UIUtils.dp2px(this, 50))
                .build();
        //创建TTAdNative对象，说明需要获取的是banner广告
        TTAdSdk.getAdManager().createAdNative(this).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "Banner onError:errorCode=" + code + " errorMsg=" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends the load without touching the layout.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                final ViewGroup bannerContainer = findViewById(R.id.bannerView);

                // Only the first returned ad is used, and nothing happens if that ad or the
                // bannerView container is missing.
                TTNativeExpressAd bannerAd = ads.get(0);
                if (bannerAd == null || bannerContainer == null) {
                    return;
                }
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        //读取横幅广告展示的优选平台以及ecpm等信息
                        MediationBaseManager mediationManager = bannerAd.getMediationManager();
                        // The eCPM, platform and slot values are read into locals only when the
                        // manager exists and reports a shown eCPM.
                        if (mediationManager != null && mediationManager.getShowEcpm() != null) {
                            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                            String ecpm = showEcpm.getEcpm();
                            String sdkName = showEcpm.getSdkName();            //优选平台
                            String slotId = showEcpm.getSlotId();  //优选广告位id
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                    }
                });
                //用户选择不喜欢后移除横幅
                bannerAd.setDislikeCallback(StreetActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing any dislike option clears the whole container, which removes
                        // the banner view added below.
                        bannerContainer.removeAllViews();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                View bannerView = bannerAd.getExpressAdView();
                if (bannerView != null) {
                    // Clearing the container first makes a later load replace the banner instead
                    // of stacking a second view.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerView);
                }
            }


        });
    }


    private void initBMapManager() {
        // The BMapManager lives on the application object, so it is created and initialised only
        // while that field is null, and later activities reuse it.
        BaseApplication app = (BaseApplication) this.getApplication();
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(app);
            app.mBMapManager.init(new BaseApplication.MyGeneralListener());
        }
    }


    /**
     * 描述：获取支付状态
     */
    public void getPayStatus(String userId) {
        // Asynchronous, so the result arrives in the callbacks after onResume returns; a failed
        // call is only printed.
        ApiService.getInstance().getPayStatus(userId).enqueue(new Callback<PayStatusResp>() {
            @Override
            public void onResponse(Call<PayStatusResp> call, Response<PayStatusResp> response) {
                // Because && short-circuits, canCheckPayStatus is evaluated only when status is 0,
                // so its saved minute is written only for unpaid results.
                PayStatusResp payStatusResp = response.body();

                //如果没购买，跳转到付费页面
                if (payStatusResp.status == 0 && canCheckPayStatus()) {
                    goPayActivity();
                }
                Log.d(TAG, "payStatusResp.status=" + payStatusResp.status);
            }

            @Override
            public void onFailure(Call<PayStatusResp> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 描述：打开查看付费页面
     */
    public void goPayActivity() {
        Intent i = new Intent(this, PayActivity.class);
        startActivity(i);
    }

    /**
     * 描述：是否可以检查支付状态
     */
    public boolean canCheckPayStatus() {
        // Uses the same per-minute scheme as canShowInterstitial under its own key: it saves the
        // current minute on every call and returns true unless the saved value already matches.
        // Returning from PayActivity within the same minute therefore does not reopen it, while an
        // unpaid result in the next minute does.
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        String date = sp.getString("street_can_checked_pay_status", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        // 获取当前系统时间
        Date curDate = new Date(System.currentTimeMillis());
        String currentTime = formatter.format(curDate);
        Log.d(TAG, "canCheckPayStatus:" + currentTime);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("street_can_checked_pay_status", currentTime);
        editor.apply();
        return !date.equals(currentTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPanoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the pay status is checked on first display
        // as well as on every return to this screen.
        mPanoView.onResume();
        if (AGConnectAuth.getInstance() != null) {
            // Re-reading the user picks up a sign-in or sign-out made on another screen; if the
            // auth instance is null, the previous userInfo is kept.
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if (userInfo != null) {
            getPayStatus(userInfo.getUid());
        }
    }

    @Override
    protected void onDestroy() {
        // The panorama view is destroyed before the superclass call.
        mPanoView.destroy();
        super.onDestroy();
    }
}
