// Stand-in for the Baidu panorama SDK: a plain placeholder view; a point has a panorama when places.tsv has a place within 1000 m.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PanoramaView extends View {
    public enum ImageDefinition { ImageDefinitionHigh }

    private PanoramaViewListener listener;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws only a dark grey fill, where the Baidu view shows the street panorama.
        setBackgroundColor(Color.DKGRAY);
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
    }

    // 回调在主线程稍后执行，读取的是那时的监听者
    public void setPanorama(double lon, double lat, int type) {
        // Nothing is fetched from Baidu's service: the end JSON is built here from the nearest
        // listed place.
        LatLng point = new LatLng(lat, lon);
        List<PoiInfo> near = Places.near(point, 1000);
        Places.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onLoadPanoramaBegin();
            if (near.isEmpty()) {
                listener.onLoadPanoramaError("该位置1000米内无全景");
            } else {
                PoiInfo p = near.get(0);
                listener.onLoadPanoramaEnd("{\"name\":\"" + p.name + "\",\"lat\":" + p.location.latitude
                        + ",\"lon\":" + p.location.longitude + ",\"distance\":" + Math.round(Places.distance(point, p.location)) + "}");
            }
        });
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }
}
