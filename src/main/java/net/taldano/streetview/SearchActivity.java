/*
 * Lets the user pick a place and open a street view of it. Places come from two asynchronous Baidu
 * sources: the first location fix triggers a reverse geocode around the device, and the keyboard's
 * search action runs a city keyword search. Both result callbacks clear and refill the shared
 * mPoiList, whose maps hold "title", "subtitle" and "latlng", and then refresh the SimpleAdapter
 * bound to that list. Tapping a row reads that row's LatLng and starts either a web view or
 * StreetActivity. Because onCreate starts the location client, geocoder and POI search, onDestroy
 * must stop and release them.
 */
package net.taldano.streetview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 地点搜索页面
 *
 */
public class SearchActivity extends AppCompatActivity implements
        OnGetGeoCoderResultListener {
    /**
     * Updated on every location fix; none of the code shown reads these fields.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private double mCenterLat = 0.0;
    private double mCenterLon = 0.0;
    /**
     * Starts from the "cityName" intent extra, is overwritten by each location fix's city, and is
     * set to a fixed default city by poiSearch when empty.
     */
    public String mCurCityName;
    GeoCoder mCoder;
    PoiSearch mPoiSearch;
    LocationClient mLocClient;
    /**
     * Bound to mPoiList itself, so changes made to the list appear only after notifyDataSetChanged
     * is called.
     */
    SimpleAdapter adapter;
    List<Map<String, Object>> mPoiList; // 存储搜索到的地点信息
    private ListView listView;
    private EditText mEditText;
    boolean isFirstLoc = true;// 是否首次定位


    public MyLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        TextView navigationTitle = findViewById(R.id.navigation_title);
        navigationTitle.setText("搜索");
        //位置初始化
        initLocation();
        //地理编码初始化
        initGeoCoder();
        //初始化编辑框
        initEditText();
        //POI搜索初始化
        initPoiSearch();
        //初始化列表
        initListView();

        //获取传入的城市名
        Intent intent = getIntent();
        // The extra is read after the location client has started, but fixes arrive
        // asynchronously, so a later fix replaces this city with the device's own.
        if (intent != null) {
            mCurCityName = intent.getStringExtra("cityName");
            Log.d("XDY", "intentCityName" + mCurCityName);
        }

    }

    //初始化列表
    private void initListView() {
        //定义数据
        mPoiList = new ArrayList<Map<String, Object>>();
        //获取listview
        listView = findViewById(R.id.listView);
        // Maps each item's "title" and "subtitle" to the two text views of the platform's two-line
        // row; "latlng" is not shown and is only read when a row is tapped.
        String[] from = new String[]{"title", "subtitle"};
        adapter = new SimpleAdapter(
                this,
                mPoiList,
                android.R.layout.two_line_list_item, from,
                new int[]{android.R.id.text1, android.R.id.text2}
        );
        //给listview设置adapter
        listView.setAdapter(adapter);
        //设置listitem的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toStreetViewActivity(position);
            }
        });
    }

    //列表点击事件
    public void toStreetViewActivity(int position) {
        // Position indexes straight into mPoiList because the adapter shows that list in the same
        // order.
        Map<String, Object> item = mPoiList.get(position);
        // Today's date is formatted with the same pattern as the two literals below, so the
        // comparison is a plain string match.
        String nowdate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
        Log.d("XDY", "当前日期时间:" + nowdate);
        // On either of the two fixed dates the point opens in a web street view page, with
        // longitude and latitude in the query string; on any other day it opens in StreetActivity.
        if(nowdate.equals("2022年03月13日") || nowdate.equals("2022年03月14日")){
            //在这两天改用网页街景
            LatLng pt = (LatLng) item.get("latlng");
            String url = "https://streetview.example/app/street/streetview.html?lon=" + pt.longitude + "&lat=" + pt.latitude + "&heading=0&pitch=0&zoom=1";
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("name", "街景");
            startActivity(intent);
        }else{
            //获取点击地理位置传递给下一个页面
            LatLng pt = (LatLng) item.get("latlng");
            // Latitude and longitude are passed as separate double extras under "lat" and "lon".
            Intent intent = new Intent(this, StreetActivity.class);
            intent.putExtra("lat", pt.latitude);
            intent.putExtra("lon", pt.longitude);
            startActivity(intent);
        }

    }

    public void onBackClick(View v) {
        finish();
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // The old results are removed before the null check, so an empty search leaves an
                // empty list and shows a toast rather than keeping the previous results.
                mPoiList.clear();
                List<PoiInfo> poiList = result.getAllPoi();
                if (poiList == null) {
                    adapter.notifyDataSetChanged();
                    showToast("抱歉，无法查到内容。");
                    return;
                }
                for (int i = 0; i < poiList.size(); i++) {
                    PoiInfo info = poiList.get(i);
                    LatLng point = info.getLocation();
                    String title = info.getName(); // 地点名称
                    String subtitle = info.getAddress();// 地点地址信息
                    // Places without a location are dropped, because a tap on a row reads its
                    // "latlng" entry.
                    if (point != null) { // 保证定位信息不为空
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("title", title);
                        item.put("subtitle", subtitle);
                        item.put("latlng", point);
                        mPoiList.add(item);
                    }
                }
                adapter.notifyDataSetChanged();// 需要确保该语句运行在主UI线程中
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    /**
     * Runs when the search key is pressed; results come back later in onGetPoiResult.
     */
    private void poiSearch(String keyword) {
        Log.d("XDY", "poiSearch=" + keyword);
        //没有城市时默认北京市
        if (mCurCityName == null || mCurCityName.isEmpty()) {
            // The default is stored in the field, so it stays until a location fix supplies a
            // city.
            mCurCityName = "北京市";
        }
        //没有关键字时默认搜索景点
        if (keyword == null || keyword.isEmpty()) {
            keyword = "景点";
        }
        // Asks for the first page of up to 15 results; cityLimit(false) allows results outside the
        // named city.
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(mCurCityName)
                .keyword(keyword).cityLimit(false)
                .pageCapacity(15).pageNum(0));
    }

    /**
     * Searches within 500 m of the point; its results go to the same listener as the city search
     * and replace the list the same way.
     */
    private void nearbySearch(LatLng point, String keyword) {
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .location(point)
                .radius(500)
                .keyword(keyword)
                .pageNum(0));
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();

            mCurCityName = location.getCity();
            // Only the first fix triggers a reverse geocode; the fixes that follow every 30 s only
            // update the coordinates and the city name.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                startReGeoCode(ll);
            }
        }
    }

    //初始化编辑框
    public void initEditText() {
        mEditText = findViewById(R.id.editText);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false for the search action, so the event is not marked as consumed, and
                // true for every other action, which consumes it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    poiSearch(mEditText.getText().toString());
                    return false;
                }
                return true;
            }
        });

    }

    // 初始化地理编码监听
    protected void initGeoCoder() {
        mCoder = GeoCoder.newInstance();
        // The activity is its own geocoder listener, so reverse-geocode results arrive in
        // onGetReverseGeoCodeResult below.
        mCoder.setOnGetGeoCodeResultListener(this);
    }

    private void startReGeoCode(LatLng point) {
        Log.d("XDY", "startreGeoCode:" + point.latitude + " " + point.longitude);
        // Asks for places within 500 m of the device's first fix.
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
                .location(point)
                .radius(500);
        mCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        Log.d("XDY", "onGetReverseGeoCodeResult=========");
        // On a null result or any error nothing changes, so the list keeps what it showed before.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
        } else {
            result.getAddress();
            mPoiList.clear();
            List<PoiInfo> poiList = result.getPoiList();
            if (poiList == null) {
                adapter.notifyDataSetChanged();
                showToast("抱歉，无法查到内容。");
                return;
            }
            //遍历地点信息，并显示在listview中
            for (int i = 0; i < poiList.size(); i++) {
                PoiInfo info = poiList.get(i);
                LatLng point = info.getLocation();
                String title = info.getName(); // 地点名称
                String subtitle = info.getAddress();// 地点地址信息
                // Unlike the keyword search, places here are added even when their location is
                // null.
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("title", title);
                item.put("subtitle", subtitle);
                item.put("latlng", point);
                mPoiList.add(item);
            }
            adapter.notifyDataSetChanged();// 需要确保该语句运行在主UI线程中
        }
    }

    // 初始化位置
    protected void initLocation() {
        // 定位到当前的位置
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // The address is requested so that each fix carries a city name for mCurCityName.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Coordinates are requested in the gcj02 system, so the LatLng values built from them and
        // passed on are in that system.
        option.setCoorType("gcj02");
        // A scan span of 30000 ms keeps the client sending a fix about every 30 s until onDestroy
        // stops it.
        option.setScanSpan(30000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop location updates and release the POI search and the geocoder when the screen is
        // destroyed.
        mLocClient.stop();
        // The POI search and the geocoder are released after the location client stops, so no
        // further results arrive.
        mPoiSearch.destroy();
        mCoder.destroy();
    }
}
