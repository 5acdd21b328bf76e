// Stand-in for the Baidu search SDK: reverse geocoding over places.tsv; the answer is posted on the main looper.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    // 最近地点的地址，相对它的方位描述，半径内的地点（由近到远）
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PoiInfo> near = Places.near(option.location, option.radius);
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiInfo p = near.get(0);
            result.address = p.address;
            long d = Math.round(Places.distance(option.location, p.location));
            result.sematicDescription = d < 50 ? "在" + p.name : p.name + "附近" + d + "米";
            // 城市编号：城市在地点表中出现的次序
            List<String> cities = new ArrayList<>();
            for (PoiInfo q : Places.all()) {
                if (!cities.contains(q.city)) {
                    cities.add(q.city);
                }
            }
            // Here the city code is the city's 1-based order of first appearance among all places;
            // the Baidu service returns its own city codes instead.
            result.cityCode = cities.indexOf(p.city) + 1;
            result.poiList = near;
        }
        Places.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
