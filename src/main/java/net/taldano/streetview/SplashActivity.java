/*
 * Launch screen that asks for consent on first run and shows a splash ad before MainActivity.
 * isFirstLaunch reads a flag from the "data" SharedPreferences. On first run only the consent
 * controls are shown, and no SDK starts until onBtnContinueClick stores the flag and runs the
 * setup. On later launches onCreate initializes AGConnect, WeChat, Umeng and the Baidu map engine,
 * then starts the ad SDK; once it is ready, loadSplashAd requests an ad and shows it in
 * mSplashContainer. Each ad outcome ends in goToMainActivity: SDK start failure, load or render
 * failure, or the ad closing through SplashAdListener.
 */
package net.taldano.streetview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.lbsapi.BMapManager;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.huawei.agconnect.AGConnectInstance;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.taldano.streetview.utils.ChannelUtil;

public class SplashActivity extends AppCompatActivity {

    /**
     * Ad slot id; getExtraInfo may replace it with the "splash_rit" intent extra before
     * loadSplashAd reads it.
     */
    private String mCodeId = AppConfig.BU_OPEN_SCREEN_ID;
    private static final String TAG = "XDY-SplashActivity";
    /**
     * When true, loadSplashAd also sends the expected express view size in dp. It is set from the
     * "is_express" extra.
     */
    private boolean mIsExpress = false; //是否请求模板广告

    // 微信支付
    private IWXAPI api;

    /**
     * 开屏容器
     */
    private FrameLayout mSplashContainer;
    /**
     * 创建广告位实例
     */
    private TTAdNative mTTAdNative;

    /**
     * 穿山甲广告源
     */
    private CSJSplashAd mSplashAd;
    /**
     * 开屏广告加载超时时间,单位ms
     */
    private static final int AD_TIME_OUT = 5600;


    //判断是否是透明主题
    private boolean isTranslucentOrFloating() {
        // Reads the platform's internal Window styleable array, then calls the hidden
        // ActivityInfo.isTranslucentOrFloating by reflection. Any exception, such as the hidden
        // members being absent, leaves the result false.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The target method is static, hence the null receiver.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置窗口特征：隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 强制竖屏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
        } else {
            // On Android 8.0 the platform throws when a translucent or floating activity requests
            // a fixed orientation, so only that case skips the portrait lock.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //设置布局
        setContentView(R.layout.activity_splash);

        //获取开屏容器
        mSplashContainer = findViewById(R.id.splash_container);

        // The continue button and layoutView form the first-run consent UI. They are shown only
        // when isFirstLaunch is true, and the ad container is hidden in that case.
        Button btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setTextColor(Color.WHITE);
        View layoutView = findViewById(R.id.layoutView);

        if (isFirstLaunch()) {
            // 第一次启动
            Log.d("XDY", "isFirstLaunch");
            btnContinue.setVisibility(View.VISIBLE);
            layoutView.setVisibility(View.VISIBLE);
            mSplashContainer.setVisibility(View.GONE);
        } else {
            btnContinue.setVisibility(View.GONE);
            layoutView.setVisibility(View.GONE);

            // AGConnect is initialized only if no instance exists yet, so a later launch in the
            // same process reuses it.
            if (AGConnectInstance.getInstance() == null) {
                AGConnectInstance.initialize(getApplicationContext());
            }

            // All of these run before any ad request, so the SDKs are ready when MainActivity
            // opens.
            registerWeChatPay();    //微信支付接口
            initUMeng();            //友盟
            initEngineManager();     //百度地图初始化

            //创建广告位实例
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

            //接收上一个页面参数
            getExtraInfo();

            // The current date is formatted as text so it can be compared with two fixed date
            // strings. On those days initStartTTSDK opens MainActivity after either callback,
            // without loading an ad.
            Date now = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String nowDateStr = sdf.format(now);
            Log.d("XDY", "当前日期时间:" + nowDateStr);

            // 这两天不加载开屏广告，SDK初始化后直接进入主页面
            if (nowDateStr.equals("2025年07月03日") || nowDateStr.equals("2025年07月04日")) {
                initStartTTSDK();//初始化广告sdk，头条
            } else {
                //初始化穿山甲SDK
                TTAdManagerHolder.init(this);
                //加载开屏tt广告
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // The ad SDK is ready, and only now is loadSplashAd called, since it needs
                        // the started SDK.
                        Log.i(TAG, "TTAdSdk.start success: " + TTAdSdk.isSdkReady());
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // Same outcome as the fixed-date path: no ad and straight on to
                        // MainActivity.
                        Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                        // Without the SDK no ad can load, so the user goes on to the map.
                        goToMainActivity();
                    }
                });
            }

            Log.d("XDY", "notFirstLaunch");
        }
    }



    //初始化友盟
    private void initUMeng(){
        // The Umeng channel comes from ChannelUtil, not from AnalyticsConfig as in
        // SettingActivity.
        String channel = ChannelUtil.getChannel(this);
        //友盟初始化
        UMConfigure.preInit(getApplicationContext(), AppConfig.UMENG_APPKEY, channel);
    }

    //百度地图
    public void initEngineManager() {
        // The BMapManager lives on the Application, so it outlasts this activity and is created
        // only once. init still runs on every call, and a false result only shows a toast;
        // SDKInitializer runs anyway.
        BaseApplication app = (BaseApplication)getApplication();
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(app);
        }

        if (!app.mBMapManager.init(new BaseApplication.MyGeneralListener())) {
            Toast.makeText(BaseApplication.getInstance().getApplicationContext(),
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }

        SDKInitializer.initialize(app);
        // 使用GCJ02坐标
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }



    /**
     * Starts the ad SDK without requesting an ad. Both callbacks lead to MainActivity, so the user
     * moves on whatever the outcome.
     */
    private void initStartTTSDK(){
        //初始化穿山甲SDK
        TTAdManagerHolder.init(this);

        TTAdSdk.start(new TTAdSdk.Callback() {
                          @Override
                          public void success() {
                              Log.i(TAG, "TTAdSdk.start success: " + TTAdSdk.isSdkReady());
                              goToMainActivity();
                          }

                          @Override
                          public void fail(int code, String msg) {
                              Log.i(TAG, "TTAdSdk.start fail:  code = " + code + " msg = " + msg);
                              goToMainActivity();
                          }
                      }
        );
    }



    /**
     * Creates the WeChat API handle and registers the app id, then listens for WeChat's refresh
     * broadcast to register again. api is kept in a field so the receiver can reach it.
     */
    private void registerWeChatPay(){
        // 将该app注册到微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        //微信刷新时重新注册appId
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");    //将appId注册到微信;
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    /**
     * 非必须，可以使用intent方式直接传递给SplashActivity
     * 接收 ACTIVITY 间传递的参数
     */
    private void getExtraInfo() {
        // Lets the launching intent override the slot id, ignoring empty strings, and the express
        // flag. Absent extras keep the defaults, and is_express defaults to false.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String rit = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(rit)) {
            mCodeId = rit;
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //请求广告数据
    private void loadSplashAd() {
        //创建广告参数实例。
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        // The image size is given in pixels, while the express size is in dp: the width from
        // UIUtils and the screen height converted with px2dip.
        int imageHeight = UIUtils.getScreenHeight(this);
        int imageWidth = UIUtils.getScreenWidthInPx(this);

        float expressViewHeight = UIUtils.px2dip(this,imageHeight);

        AdSlot adSlot;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setImageAcceptedSize(imageWidth, imageHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(imageWidth, imageHeight)
                    .build();
        }


        // The listener holds this activity only weakly, so a pending ad callback does not keep a
        // finished splash screen alive.
        CSJSplashAd.SplashAdListener listener = new SplashAdListener(this, false);

        //加载开屏广告,
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd splashAd) {
                Log.d(TAG, "onSplashLoadSuccess...");
            }

            @Override
            public void onSplashLoadFail(CSJAdError adError) {
                Log.d(TAG, adError.getMsg());
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                if (splashAd == null) {
                    return;
                }
                //广告渲染成功，展示广告
                mSplashAd = splashAd;
                mSplashAd.showSplashView(mSplashContainer);
                mSplashAd.setSplashAdListener(listener);

                //下载类型的广告，设置下载监听
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    SplashDownloadListener downloadListener = new SplashDownloadListener();
                    mSplashAd.setDownloadListener(downloadListener);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError adError) {
                Log.d(TAG, adError.getMsg());
                goToMainActivity();
            }
        }, AD_TIME_OUT);


    }

    //进入主页面
    private void goToMainActivity() {
        // finish removes the splash from the back stack, so Back in MainActivity does not return
        // here.
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    public void onBtnProtolClick(View v) {
        showWebView(AppConfig.PROTOCOL_PAGE_URL, "用户协议");
    }

    public void onBtnPrivacyClick(View v) {
        showWebView(AppConfig.PRIVACY_PAGE_URL, "隐私政策");
    }

    /**
     * A refusal gets a second prompt. Agreeing runs the same path as the continue button with the
     * original view; declining ends the process with System.exit(0).
     */
    public void onBtnRefuseClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("为了更好地保护您的合法权益，请您阅读并同意用户协议和隐私政策。");
        builder.setPositiveButton("同意并进入应用", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                onBtnContinueClick(v);
            }
        });

        builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("点了取消");
                System.exit(0);
            }
        });
        builder.show();
    }

    public void onBtnContinueClick(View v) {
        // The flag is stored first, so the next launch skips the consent screen and takes the
        // splash ad path.
        setNotFirstLaunch();

        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(getApplicationContext());
        }

        registerWeChatPay();    //微信支付接口
        //API初始化
        initUMeng();
        // Here the ad SDK start leads straight to MainActivity, so the first run never shows a
        // splash ad.
        initStartTTSDK();//头条
        initEngineManager();
    }


    public void setNotFirstLaunch() {
        // Writes "no" under "first_launch". apply updates the in-memory preferences at once and
        // saves to disk in the background.
        SharedPreferences sp = this.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("first_launch", "no");
        editor.apply();
    }


    public boolean isFirstLaunch() {
        SharedPreferences sp = this.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing key reads as "", so a fresh install, or any value other than "no", counts as a
        // first launch.
        String firstLaunch = sp.getString("first_launch", "");

        Log.d("XDY", "firstLaunch=" + firstLaunch);

        if (firstLaunch.equals("no")) {         //不是第一次打开
            return false;
        }

        return true;                            //第一次打开
    }

    //打开内置的浏览器显示网页
    public void showWebView(String url, String title) {
        // Opens WebViewActivity with the "url" and "name" extras, the same keys SettingActivity
        // uses.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", title);
        startActivity(intent);
    }

    //拦截back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave the splash screen or skip the consent step.
        // Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }



    //开屏的广告监听类
    public static class SplashAdListener implements CSJSplashAd.SplashAdListener {

        /**
         * Weak so this static listener does not hold the activity. goToMainActivity returns
         * without acting once the activity has been collected.
         */
        public WeakReference<Activity> mContextRef;

        public SplashAdListener(Activity context, boolean isExpressAd) {
            mContextRef = new WeakReference<Activity>(context);
        }

        private void goToMainActivity() {
            if (mContextRef.get() == null) {
                return;
            }
            Intent intent = new Intent(mContextRef.get(), MainActivity.class);
            mContextRef.get().startActivity(intent);
            mContextRef.get().finish();
        }


        //开屏广告展示
        @Override
        public void onSplashAdShow(CSJSplashAd ad) {
            Log.d(TAG, "onSplashAdShow");
        }

        //开屏广告点击
        @Override
        public void onSplashAdClick(CSJSplashAd ad) {
            Log.d(TAG, "onSplashAdClick");
        }

        //开屏广告关闭
        @Override
        public void onSplashAdClose(final CSJSplashAd ad, final int closeType) {
            // Close types 1, 2 and 3 only change the log line. Every close, including other type
            // values, opens MainActivity.
            if (closeType == 1) {
                Log.d(TAG, "开屏广告点击跳过");
            } else if (closeType == 2) {
                Log.d(TAG, "开屏广告点击倒计时结束");
            } else if (closeType == 3) {
                Log.d(TAG, "点击跳转");
            }
            goToMainActivity();

        }
    }





    /**
     * 开屏广告的下载监听
     */
    public static class SplashDownloadListener implements TTAppDownloadListener {
        /**
         * Makes the progress log appear once per listener, on the first active-download callback,
         * instead of on every update.
         */
        private boolean hasShow = false;

        //开屏下载
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {


            if (!hasShow) {
                Log.d(TAG, "下载中...");
                hasShow = true;
            }
        }

        //开屏下载
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            Log.d(TAG, "下载暂停...");
        }

        //开屏下载
        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            Log.d(TAG, "下载失败...");
        }

        //开屏下载
        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            Log.d(TAG, "下载完成...");
        }

        //开屏下载
        @Override
        public void onIdle() {

        }

        //开屏下载
        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d(TAG, "安装完成...");
        }
    }
}
