// Stand-in for the Baidu SDK (stand-in only): the place list /places.tsv behind search, reverse geocoding and panoramas.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Places {
    private static List<PoiInfo> all;

    // 每行：name address city kind lat lon（制表符分隔，# 开头为注释）
    public static synchronized List<PoiInfo> all() {
        if (all == null) {
            List<PoiInfo> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] f = line.split("\t");
                    if (f.length == 6 && !line.startsWith("#")) {
                        list.add(new PoiInfo(f[0], f[1], f[2], f[3],
                                new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            all = list;
        }
        return all;
    }

    // 两点间距离（米），haversine
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // radius 米内的地点，由近到远
    public static List<PoiInfo> near(LatLng point, double radius) {
        List<PoiInfo> list = new ArrayList<>();
        for (PoiInfo p : all()) {
            if (distance(point, p.location) <= radius) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingDouble(p -> distance(point, p.location)));
        return list;
    }

    // 像真实 SDK 一样，结果稍后在主线程送达
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
