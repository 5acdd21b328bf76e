// Stand-in for the Baidu search SDK: a place (one row of places.tsv).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public final String name;
    public final String address;
    public final String city;
    public final String kind;
    public final LatLng location;

    public PoiInfo(String name, String address, String city, String kind, LatLng location) {
        this.name = name;
        this.address = address;
        this.city = city;
        this.kind = kind;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
