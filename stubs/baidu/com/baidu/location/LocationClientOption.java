// Stand-in for the Baidu location SDK: request options; only the scan span matters here.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
