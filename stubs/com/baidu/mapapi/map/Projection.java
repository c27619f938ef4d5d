// Stand-in for the Baidu map SDK's screen/map conversion, at 2^(18-zoom) metres per pixel around the map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    static final double METRES_PER_DEGREE = 111320;

    private final MapStatus status;
    private final View view;

    Projection(MapStatus status, View view) {
        this.status = status;
        this.view = view;
    }

    static double metresPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    public LatLng fromScreenLocation(Point p) {
        double m = metresPerPixel(status.zoom);
        double dx = (p.x - view.getWidth() / 2.0) * m;
        double dy = (p.y - view.getHeight() / 2.0) * m;
        LatLng c = status.target;
        return new LatLng(c.latitude - dy / METRES_PER_DEGREE,
                c.longitude + dx / (METRES_PER_DEGREE * Math.cos(Math.toRadians(c.latitude))));
    }
}
