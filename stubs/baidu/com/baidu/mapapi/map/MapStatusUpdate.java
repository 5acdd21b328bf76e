// Stand-in for the Baidu map SDK: a change of map status (a new status, or a zoom step).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;
    final int zoomBy;

    MapStatusUpdate(MapStatus status, int zoomBy) {
        this.status = status;
        this.zoomBy = zoomBy;
    }
}
