// Stand-in for the Baidu location SDK's client (a device): reports, on the main thread, the position given by the
// System properties "wjh.lat" and "wjh.lng" (default: the first place of the shipped place list), with the city of
// the nearest listed place and its province.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            requestLocation();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix; ignored while stopped, and while one is already on its way. */
    public void requestLocation() {
        if (started && !pending) {
            pending = true;
            main.post(this::report);
        }
    }

    private void report() {
        pending = false;
        if (!started) {
            return;
        }
        Places.Place home = Places.all().get(0);
        double lat = Double.parseDouble(System.getProperty("wjh.lat", String.valueOf(home.lat)));
        double lng = Double.parseDouble(System.getProperty("wjh.lng", String.valueOf(home.lng)));
        Places.Place at = option.needAddress ? Places.nearest(new LatLng(lat, lng)) : null;
        // The accuracy radius is always 30 here. The Baidu SDK's radius reflects the precision of
        // each real fix.
        BDLocation fix = new BDLocation(lat, lng, 30f, at == null ? null : at.city, at == null ? null : at.citycode,
                at == null ? null : at.province);
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(fix);
        }
    }
}
