// Stand-in for the Baidu search SDK: place search over places.tsv; results are posted on the main looper.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    // 名称、地址或类别含关键字；本城市在前，cityLimit 为 false 时再列其他城市
    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> inCity = new ArrayList<>();
        List<PoiInfo> others = new ArrayList<>();
        for (PoiInfo p : Places.all()) {
            if (matches(p, option.keyword)) {
                (p.city.equals(option.city) ? inCity : others).add(p);
            }
        }
        if (!option.cityLimit) {
            inCity.addAll(others);
        }
        deliver(inCity, option.pageCapacity, option.pageNum);
    }

    // 半径内（由近到远）含关键字的地点；关键字为空时全部
    public void searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : Places.near(option.location, option.radius)) {
            if (matches(p, option.keyword)) {
                found.add(p);
            }
        }
        // Nearby pages are fixed at 10 in this stub; the Baidu nearby option also takes a page
        // capacity.
        deliver(found, 10, option.pageNum);
    }

    public void destroy() {
        listener = null;
    }

    private static boolean matches(PoiInfo p, String keyword) {
        return keyword == null || p.name.contains(keyword) || p.address.contains(keyword) || p.kind.contains(keyword);
    }

    private void deliver(List<PoiInfo> all, int capacity, int page) {
        int from = Math.min(all.size(), page * capacity);
        PoiResult result = new PoiResult(new ArrayList<>(all.subList(from, Math.min(all.size(), from + capacity))));
        Places.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }
}
