// Stand-in for the Baidu map demo's driving route overlay: start and end markers and a line through the route's
// way points.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine route;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (route == null) {
            return null;
        }
        List<OverlayOptions> out = new ArrayList<>();
        out.add(new MarkerOptions().position(route.getStarting().getLocation()).icon(getStartMarker()));
        out.add(new MarkerOptions().position(route.getTerminal().getLocation()).icon(getTerminalMarker()));
        List<LatLng> points = new ArrayList<>();
        for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        out.add(new PolylineOptions().points(points));
        return out;
    }

    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png");
    }

    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
