// Replacement for Baidu's geocoder over a small shipped place list (Places): results reach the listener on the
// main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public boolean geocode(GeoCodeOption o) {
        if (o.city == null || o.address == null) {
            throw new IllegalArgumentException("option or address or city can not be null");
        }
        Places.Place p = Places.find(o.city, o.address);
        GeoCodeResult r = new GeoCodeResult(p == null ? null : p.pt());
        main.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(r);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption o) {
        if (o.location == null) {
            throw new IllegalArgumentException("option or location can not be null");
        }
        ReverseGeoCodeResult r = new ReverseGeoCodeResult(Places.nearest(o.location) == null ? null : o.location);
        main.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
