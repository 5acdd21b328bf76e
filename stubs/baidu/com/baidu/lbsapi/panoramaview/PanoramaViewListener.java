// Stand-in for the Baidu panorama SDK: panorama view events.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onCustomMarkerClick(String key);

    void onDescriptionLoadEnd(String json);

    void onMessage(String msgName, int msgType);

    void onMoveEnd();

    void onMoveStart();
}
