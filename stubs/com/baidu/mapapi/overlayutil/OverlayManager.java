// Stand-in for the Baidu map demo's overlay manager: puts a set of overlays on the BaiduMap stand-in and frames
// them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
    protected final BaiduMap mBaiduMap;
    private final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** The overlays to add; null for none. */
    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract boolean onMarkerClick(Marker marker);

    public final void addToMap() {
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions o : options) {
                overlays.add(mBaiduMap.addOverlay(o));
            }
        }
    }

    /** Moves the camera to show all added markers and lines. */
    public void zoomToSpan() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        boolean any = false;
        for (Overlay o : overlays) {
            List<LatLng> points = new ArrayList<>();
            if (o instanceof Marker) {
                points.add(((Marker) o).getPosition());
            } else if (o instanceof Polyline) {
                points.addAll(((Polyline) o).getPoints());
            }
            for (LatLng p : points) {
                b.include(p);
                any = true;
            }
        }
        if (any) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
        }
    }
}
