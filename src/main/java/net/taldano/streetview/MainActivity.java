/*
 * Main map screen of a street-view app: it shows a map centred on the device location,
 * reverse-geocodes the map centre into two address labels and opens the street, search and setting
 * screens. onCreate builds the map, which starts a permission check (at most once per calendar
 * day), then location updates and a remote config request whose ad flag decides whether a banner
 * and a full-screen ad load. Closing that ad, resuming the screen or pressing the street or search
 * button looks up the signed-in user's pay status, which can open PayActivity at most once per
 * clock hour. Several checks share one preferences file, "data", where each stores the time text
 * of its last call.
 */
package net.taldano.streetview;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.umeng.commonsdk.UMConfigure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class MainActivity extends AppCompatActivity implements OnGetGeoCoderResultListener {
    /**
     * Log tag used by every Log call in this class.
     */
    public static final String TAG = "XDY";
    private static final int REQUEST_PERMISSIONS = 1000;
    // 百度地图
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;
    GeoCoder mCoder;
    /**
     * 是否已经显示过下载通知
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Copy of the ad flag from the last successful config response; 0 means no ads.
     */
    int showAD = 0;

    //当前位置
    private boolean hasInitLocation = false;
    /**
     * Latest device fix from MyLocationListener; 0.0 until a fix arrives, which onBtnLocationClick
     * reads as "no fix yet".
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Map centre after the last finished pan or zoom; onBtnStreetClick passes these values to
     * StreetActivity, so they stay 0.0 until the map first settles.
     */
    private double mCenterLat = 0.0;
    private double mCenterLon = 0.0;
    /**
     * City of the latest fix, passed to SearchActivity; null until a fix names a city.
     */
    public String mCurCityName;
    private String mCenterName = "获取位置中...";
    private String mCenterAddress = "";

    boolean isFirstLoc = true; // 是否首次定位

    /**
     * One listener instance, registered with the location client in initLocation.
     */
    public MyLocationListener myListener = new MyLocationListener();


    private TextView tvName;
    private TextView tvAddress;
    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always show
     * it.
     */
    private long exitTime = 0;

    /**
     * Takes over the back key: it calls exit() and returns false, so the default back handling,
     * which would finish the activity, does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs two back presses within 2000 ms to close the app; for example, a press at 10000 ms
     * shows the toast and stores 10000, and a second at 11500 ms (1500 ms later) finishes and ends
     * the process, while a second at 12500 ms just shows the toast again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Signed-in user from the auth SDK, or null; it is read again in onResume and when the
     * full-screen ad closes, so a sign-in made in LoginActivity is picked up.
     */
    private AGConnectUser userInfo;
    /**
     * Ad loader reused for every full-screen ad; the banner creates its own loader on each call.
     */
    private TTAdNative mTTInterstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMapView runs before initGeoCoder, and the location and map-status callbacks it sets
        // up reach startReGeoCode, which uses mCoder.
        setContentView(R.layout.activity_main);
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);

        mTTInterstitial = TTAdManagerHolder.get().createAdNative(this);
        initMapView();
        initGeoCoder();
    }

    /**
     * Fetches the remote config with the app version, channel name and user id (empty when nobody
     * is signed in), then stores it in BaseApplication.config and shows ads when its ad flag is
     * non-zero.
     */
    public void requestConfig() {
        String version = CommonUtils.getVersion();
        String channelName = CommonUtils.getChannelName();
        String uid = "";
        if(userInfo!=null) {
             uid =   userInfo.getUid();
        }
        ApiService.getInstance().getConfig(uid,version,channelName).enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {
               ConfigResp resp = response.body();
               // A non-success status has no body: it counts as a failed request.
               if(resp==null) {
                   onFailure(call, new HttpException(response));
                   return;
               }
                // Only reached with a body, so the config field is replaced only on success; a
                // failed call leaves the previous config in place.
                BaseApplication.config = resp.config;
                showAD = BaseApplication.config.ad;
               // A flag of 0 stops every ad; a failed request (onFailure) still calls showTTAD, so
               // ads load whenever the config could not be read.
               if(BaseApplication.config.ad==0)
               {
                  Log.d(TAG,"不显示广告");
               }
               else
               {
                   Log.d(TAG,"TT-ad");
                   showTTAD();
               }

            }

            @Override
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG,"接口报错");
                showTTAD();
            }
        });
    }

    /**
     * Asks the server for the user's pay status; status 0 opens PayActivity, but only on the first
     * such answer in a clock hour, as decided by canCheckPayStatus.
     */
    public void getPayStatus(String uid)
    {
        ApiService.getInstance().getPayStatus(uid).enqueue(new Callback<PayStatusResp>() {
            @Override
            public void onResponse(Call<PayStatusResp> call, Response<PayStatusResp> response) {
                PayStatusResp payStatusResp = response.body();

                // canCheckPayStatus is reached only for status 0, so its stored hour is updated
                // only when the user has status 0.
                if(payStatusResp.status==0) {
                    if(canCheckPayStatus()) {
                        goPayActivity();
                    }
                }
                Log.d(TAG,"payStatusResp.status="+payStatusResp.status);
            }

            @Override
            public void onFailure(Call<PayStatusResp> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Shown when a feature needs a signed-in user; the confirm button opens LoginActivity, and
     * onResume then reloads the user.
     */
    public void showLoginAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("登录提示");
        builder.setMessage("登录以后使用APP完整功能");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //登录
                goLoginActivity();
            }
        });

        builder.show();


    }

    public void goLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void goPayActivity() {
        Intent intent = new Intent(this, PayActivity.class);
        startActivity(intent);
    }


    /**
     * Returns true on the first call in a given clock hour: it stores the current time formatted
     * to the hour under "can_checked_pay_status" and compares it with the stored value; a missing
     * value reads as "", so the very first call returns true.
     */
    public boolean canCheckPayStatus() {

        SharedPreferences spf = getSharedPreferences("data", Context.MODE_PRIVATE);
        String old_date = spf.getString("can_checked_pay_status", "");

              SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时");//设置日期格式
        String date = df.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "canCheckPayStatus:" + date);
//小时检查一次
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("can_checked_pay_status", date);
        editor.apply();
        // The new hour is written before this compare, so a second call in the same hour sees
        // equal text and returns false, and the first call of the next hour returns true.
        return !old_date.equals(date);

    }


    /**
     * Returns the package's versionName; if the lookup throws, the default "1.0" is returned.
     */
    public String getVersion() {
        String versionName = "1.0";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }



    /**
     * True from onAdShow until onAdClose of the full-screen ad.
     */
    Boolean bInterstitialShowing = false;

    /**
     * Throttles the full-screen ad per clock minute: the current minute is stored under
     * "interstitial_show_date" on every call, and a call in the same minute as the one before
     * returns false for the four listed channels and true for any other channel.
     */
    public boolean canShowInterstitial()
    {
        SharedPreferences spf = getSharedPreferences("data", Context.MODE_PRIVATE);
        String old_date =  spf.getString("interstitial_show_date","");

        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分" );//设置日期格式
        String   date =   df.format(new Date(System.currentTimeMillis()));

        Log.d(TAG,"canShowInterstitial当前日期时间:"+date);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("interstitial_show_date",date);
        editor.apply();
        String channel = AnalyticsConfig.getChannel(this.getApplicationContext());
        // For example, calls at 10:05 and again at 10:05 on one of the listed channels return true
        // then false; a call at 10:06 returns true again because the stored minute no longer
        // matches.
        if(old_date.equals(date)){
            return (!channel.equals("OPPO"))&&(!channel.equals("xiaomi"))
                &&(!channel.equals("VIVO"))&&(!channel.equals("honor"));
        }

       return true;
    }

    /**
     * The banner loads every time; the full-screen ad loads only when the minute check allows it.
     */
    private void showTTAD() {
        showTTBanner();
        if(canShowInterstitial()) {
            showTTInterstitial();
        }
    }

    /*
     *插屏全屏
     * */
    private void showTTInterstitial()
    {



        // Builds a portrait full-screen video ad request for the interstitial slot id in
        // AppConfig, with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BU_HALF_SCREEN_INTERSTITIL_ID) // 广告位id
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();


        mTTInterstitial.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadInteractionExpressAd  error : " + code + ", " + message);

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (ad == null) {
                    return;
                }



                // The ad is shown as soon as it loads, and its listeners are set right after the
                // show call.
                ad.showFullScreenVideoAd(MainActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        bInterstitialShowing = true;


                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // After the ad closes the user is read again; with no user the login
                        // prompt appears, otherwise the pay-status check runs, which may open
                        // PayActivity.
                        bInterstitialShowing = false;
                        Log.d(TAG, "onAdClose");
                        if (AGConnectAuth.getInstance() != null) {
                            userInfo = AGConnectAuth.getInstance().getCurrentUser();
                        }
                        if (userInfo == null) {
                            showLoginAlert();
                        } else {

                            getPayStatus(userInfo.getUid());
                        }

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

                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Cleared when the download goes idle so a later download counts as new.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // Set on the first progress callback of a download; idle clears it again.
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

            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d(TAG, "onFullScreenVideoCached");
            }
        });
    }
    /*
     * Banner加载广告
     * */
    private void showTTBanner()
    {
        // Asks for a banner as wide as the screen in pixels and 50 dp high.
        int width = UIUtils.getScreenWidthInPx(this);
        int height = UIUtils.dp2px(this, 50);


        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BU_BANNER_ID) // 广告位id
                .setImageAcceptedSize(width, height)
                .build();

        // Each call creates a new loader; the loaded banner goes into the view with id bannerView.
        TTAdSdk.getAdManager().createAdNative(MainActivity.this).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d(TAG, "Banner onError:" + "errorCode=" + errorCode + " errorMsg="+errorMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad of the list is used; an empty or null list leaves the
                // container as it was.
                if(ads!=null&&ads.size()>0)
                {
                    ViewGroup bannerContainer = findViewById(R.id.bannerView);
                    TTNativeExpressAd bannerAd = ads.get(0);
                    if(bannerAd!=null&&bannerContainer!=null) {
                        bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {

                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                MediationBaseManager mediationManager = bannerAd.getMediationManager();
                                if (mediationManager != null) {
                                    MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();

                                    if (showEcpm != null) {
                                        String ecpm = showEcpm.getEcpm();
                                        String sdkName = showEcpm.getSdkName();
                                        String slotId= showEcpm.getSlotId();
                                    }
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {

                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {

                            }
                        });
                        // When the user dislikes the banner, the container is emptied so the ad
                        // area disappears.
                        bannerAd.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                //dislike反馈，一般点击之后，去掉广告区域
                                bannerContainer.removeAllViews();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onShow() {

                            }
                        });
                        View bannerView = bannerAd.getExpressAdView();
                        if (bannerView != null) {

                            // Old views are removed first so the container holds one banner even
                            // after repeated loads.
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(bannerView);
                        }
                    }
                }
            }
        });
    }




    /*
     * 创建Geocoder对象
     */
    protected void initGeoCoder() {
        // 创建Geocoder
        mCoder = GeoCoder.newInstance();
        // 设置查询结果的监听者
        mCoder.setOnGetGeoCodeResultListener(this);
    }


    /**
     * 逆地理编码
     */
    private void startReGeoCode(LatLng latLng) {

        // Asks the geocoder for the address at this point with radius 500; the answer arrives in
        // onGetReverseGeoCodeResult, because initGeoCoder registered this activity as the
        // listener.
        Log.d(TAG,"startreGeoCode:" + latLng.latitude + " " + latLng.longitude);
        mCoder.reverseGeoCode( new ReverseGeoCodeOption()
                .location(latLng)
                .radius(500));

    }
    /**
     * On success the address goes to the name label and the semantic description to the address
     * label, and both are kept in the centre fields.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        Log.d(TAG, "onGetReverseGeoCodeResult=========");
        // A null result or any error code changes nothing, so the labels keep the last good
        // address.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

        }else {
            result.getAddress();
            result.getCityCode();
            mCenterName = result.getAddress();
            mCenterAddress = result.getSematicDescription();
            tvName.setText( mCenterName);
            tvAddress.setText( mCenterAddress);

            Log.d(TAG, "mCenterName=" +  mCenterName);
            Log.d(TAG, "mCenterAddress=" +  mCenterAddress);
        }

    }

    /**
     * Forward geocoding is not requested in this class, so this callback has nothing to do.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     *  当前定位
     */
    protected void initLocation() { // 打开定位
        // Runs its body once per activity: the first call sets the flag and starts updates, and
        // every later call from the permission flow or the location button returns here, so only
        // one client and listener are created.
        if (!hasInitLocation) {
            hasInitLocation = true;
        } else {
            return;
        }
        // Turns on the map's own location layer, which MyLocationListener then feeds with fixes.
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        // 设置定位参数包
        // 创建LocationClientOption对象
        LocationClientOption locationClientOption = new LocationClientOption();
        // 设置是否需要地址信息，默认不需要，设置为true需要
        locationClientOption.setIsNeedAddress(true);
        // 设置是否打开GPS，默认不打开，设置true打开gps
        locationClientOption.setOpenGps(true);
        // 设置坐标系类型
        locationClientOption.setCoorType("gcj02");
        // 设置发起定位请求时间间隔，单位ms，需要大于等于1000才有用
        locationClientOption.setScanSpan(30000);
        // The client asks for address info, uses GPS, returns GCJ-02 coordinates and repeats every
        // 30000 ms, so a fix arrives about every 30 seconds.
        mLocClient.setLocOption(locationClientOption);
        mLocClient.start();
    }




    /**
     * 初始化地图
     */
    public void initMapView() {
        // 获取地图控件引用



        mMapView = findViewById(R.id.mapView);

        // The two labels are filled by onGetReverseGeoCodeResult and must be found before any
        // geocode result arrives.
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);

        // The built-in zoom and scale controls are hidden; zooming is done through the button
        // handlers.
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        // Only a finished map change is used, so a pan triggers one reverse geocode when it stops,
        // not one per frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus,int reason) {
            }


            // Saves the new map centre and looks up its address; the first-fix animation in
            // MyLocationListener also ends here.
            public void onMapStatusChangeFinish(MapStatus mapStatus){
                mCenterLat = mapStatus.target.latitude;
                mCenterLon = mapStatus.target.longitude;
                LatLng point = new LatLng(mCenterLat,mCenterLon);
                startReGeoCode(point);
            }


            public void onMapStatusChange(MapStatus mapStatus){

            }
        });
        // Below Android 6 location permission is granted at install, so location and config start
        // at once; from Android 6 on, the dialog flow runs only on the first call of the day.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(canCheckPermission()) {
                checkPermission();
            }
            else
            {
                initLocation();
                requestConfig();

            }
        }
        else
        {
            initLocation();
            requestConfig();
        }

    }

    /**
     * Returns true on the first call in a calendar day: the day text is stored under
     * "can_checked_permission" and compared with the old value, so a second call that day returns
     * false and the caller skips the permission dialog.
     */
    public boolean canCheckPermission() {

        SharedPreferences spf = getSharedPreferences("data", Context.MODE_PRIVATE);
        String old_date = spf.getString("can_checked_permission", "");
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式

        String date = df.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "canCheckPermission:" + date);

        SharedPreferences.Editor editor = spf.edit();
        editor.putString("can_checked_permission", date);
        editor.apply();
        // For example, a first start of the day prompts for permission, and a second start the
        // same day goes straight to initLocation and requestConfig without checking what is
        // granted.
        return !old_date.equals(date);
    }

    /**
     * Returns the display width in pixels for the current rotation and logs it; getScreenHeight
     * does the same for the height.
     */
    int getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        // Display width/height is calculated based on the current rotation
        Point outPoint = new Point();
        display.getSize(outPoint);
        int width = outPoint.x;
        Log.d(TAG, "ScreenWidth=" + width);

        return width;
    }

    int getScreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        // Display width/height is calculated based on the current rotation
        Point outPoint = new Point();
        display.getSize(outPoint);
        int height = outPoint.y;
        Log.d(TAG, "ScreenHeight=" + height);


        return height;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Handles each fix from the location client: it stores the fix, moves the location marker
         * and, for the first fix only, centres the map on it.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }

            // Skips fixes whose latitude is exactly 0 or whose longitude equals Double.MIN_VALUE,
            // so these values never reach the current-position fields.
            if (location.getLatitude() == 0 || location.getLongitude() == Double.MIN_VALUE) {
                return;
            }



            // These fields feed the location button and the city passed to SearchActivity.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurCityName= location.getCity();

            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Later fixes only move the marker; the camera is not moved again, so the user's own
            // pan is kept.
            mBaiduMap.setMyLocationData(locData);

            // The flag is never reset, so only the first accepted fix centres the map at zoom 18
            // and starts a reverse geocode of that point.
            if (isFirstLoc) {
                isFirstLoc = false;

                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                startReGeoCode(ll);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            }
        }


    }

    /**
     * Permissions still missing after the last checkPermission call; showPermissionAlert requests
     * exactly these, so checkPermission must fill the list first.
     */
    List<String> mPermissionList = new ArrayList<>();
    String[] sPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Collects the location permissions not yet granted; with none missing it starts location and
     * config, otherwise it explains the request in a dialog first.
     */
    private void checkPermission() {
        mPermissionList.clear();
        for (int i = 0; i < sPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, sPermissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(sPermissions[i]);

            }
        }
        /**
         * 判断是否有权限
         */
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            initLocation();
            requestConfig();

        } else {//请求权限方法
            showPermissionAlert();

        }
    }


    /**
     * Non-cancellable dialog, so the user must pick: agree asks the system for the missing
     * permissions; cancel skips location but still loads the config and ads.
     */
    public void showPermissionAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请同意获取定位权限，否则无法查看附近的街景地图.");
        builder.setCancelable(false);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The tip overlay is added first, then the system request, so the tip appears over
                // the permission dialog.
                showAlert();

                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                ActivityCompat.requestPermissions(MainActivity.this, permissions, REQUEST_PERMISSIONS);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("点了取消");
                // Location is not started on this path; the location button later calls
                // initLocation.
                requestConfig();

            }
        });
        builder.show();
    }

    /**
     * Adds a tip view as its own window at the top of the screen for 5000 ms; the flags keep it
     * from taking focus or touches, so input passes to the permission dialog under it.
     */
    public void showAlert() {
        int mode = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_tips, null);
        // One-element array so the delayed Runnable can clear the reference it captured; after
        // removal it is set to null and the view is not removed a second time.
        final WindowManager[] windowManager = {(WindowManager) getSystemService(Context.WINDOW_SERVICE)};
        if (windowManager[0] == null) {
            return;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = mode;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP;
        params.y = 30;
        params.height = 119;

        params.windowAnimations = R.style.popwindowAnimStyle;
        windowManager[0].addView(contentView, params);
        final Handler mainHandler = new Handler();
        // A Handler made with no Looper argument uses the current thread's looper, here the main
        // thread, so the removal runs on the UI thread after 5000 ms.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (windowManager[0] != null) {
                    windowManager[0].removeViewImmediate(contentView);
                    windowManager[0] = null;
                }
            }
        }, 5000);
    }

    /**
     * Handles the result of any permission request; the request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each denied permission that may still be asked for shows a toast, so two such denials
        // show two toasts.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    //提示用户必须打开权限
                    showToast("请允许定位存储等权限，否则无法使用");

                }
            }
        }
        // Config and location start whether or not access was granted; initLocation returns at
        // once if it already ran.
        requestConfig();
        initLocation();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 按钮事件响应
     */

    public void onBtnStreetClick(View v) {
        // The formatted date is only logged; it does not affect what happens next.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
        String date = df.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "当前日期时间:" + date);

        // Signed-out users get the login prompt; signed-in users start the pay check and
        // StreetActivity together, so PayActivity may open over the street screen when the reply
        // arrives.
        if(userInfo!=null)
        {
            getPayStatus(userInfo.getUid());

            // Passes the last settled map centre, which stays 0.0 until the map has finished at
            // least one change.
            Intent intent = new Intent(this, StreetActivity.class);
            intent.putExtra("lat", mCenterLat);
            intent.putExtra("lon", mCenterLon);
            startActivity(intent);
        }
        else
        {
            showLoginAlert();
        }

    }
    public void onBtnSearchClick(View v) {

        if(userInfo!=null) {
            getPayStatus(userInfo.getUid());
           Intent intent = new Intent(this, SearchActivity.class);
            // The city can be null if no fix with a city has arrived yet.
            intent.putExtra("cityName", mCurCityName);
            startActivity(intent);
        } else
        {
            showLoginAlert();
        }
    }

    /**
     * Runs the same daily permission gate as startup, then recentres on the last fix when there is
     * one.
     */
    public void onBtnLocationClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(canCheckPermission()) {
                checkPermission();
            }
            else
            {
                initLocation();
            }
        }
        else
        {
            initLocation();
        }
        // Both coordinates at 0 means no fix has arrived, so the map is not moved; a fresh fix
        // from initLocation arrives later through the listener.
        if(mCurrentLat!=0&&mCurrentLon!=0)
        {
            LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * setMapStatus changes the zoom by one level at once, with no animation.
     */
    public void onBtnZoomInClick(View v) {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void onBtnZoomOutClick(View v) {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    public void onBtnSettingClick(View v) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }
    /**
     * 生命周期管理
     */
    @Override
    protected void onResume() {
        // The map view must get the resume and pause calls of the activity; the user is read again
        // here so a sign-in made in LoginActivity takes effect, followed by a pay-status check.
        super.onResume();
        mMapView.onResume();
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if(userInfo!=null) {
            getPayStatus(userInfo.getUid());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        if (mLocClient != null) {
            // The client exists only once initLocation has run, so it is null if location was
            // never started.
            mLocClient.stop();
        }
        // Turns off the location layer, then releases the map view and the geocoder, so no geocode
        // or location callback reaches the released views.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mCoder.destroy();
    }
}
