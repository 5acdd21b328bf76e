// Stand-in for the Baidu location SDK: reports the position of system property stub.location ("lat,lon,city")
// on the main looper once started, then every scan span (>= 1000 ms) until stopped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String DEFAULT_LOCATION = "39.9087,116.3975,北京市";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private int scanSpan;
    private boolean started;

    /**
     * Each run reads the property afresh, so a test can move the device between fixes; no GPS or
     * network positioning is done, as the Baidu client would.
     */
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            String[] f = System.getProperty("stub.location", DEFAULT_LOCATION).split(",");
            BDLocation location = new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()), f[2].trim());
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && scanSpan >= 1000) {
                handler.postDelayed(this, scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }
}
