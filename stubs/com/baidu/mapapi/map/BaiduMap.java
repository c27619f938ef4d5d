// Stand-in for the Baidu map SDK's map renderer: keeps the camera state, overlays and listeners it is given and tells
// the status listener of camera changes; draws nothing.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus.Builder().build();
    private OnMapStatusChangeListener statusListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public Projection getProjection() {
        return new Projection(status, view);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public void setMapStatus(MapStatusUpdate u) {
        final MapStatus from = status;
        final MapStatus to = apply(u);
        status = to;
        main.post(() -> {
            if (statusListener != null) {
                statusListener.onMapStatusChangeStart(from);
                statusListener.onMapStatusChange(to);
                statusListener.onMapStatusChangeFinish(to);
            }
        });
    }

    /** There is no animation here: the change is made at once, as setMapStatus does. */
    public void animateMapStatus(MapStatusUpdate u) {
        setMapStatus(u);
    }

    public void animateMapStatus(MapStatusUpdate u, int durationMs) {
        setMapStatus(u);
    }

    private MapStatus apply(MapStatusUpdate u) {
        if (u.bounds == null) {
            return new MapStatus(u.target != null ? u.target : status.target, u.zoom != null ? u.zoom : status.zoom);
        }
        // A bounds update keeps the current zoom here and only recentres. The Baidu SDK's bounds
        // update also changes the zoom so the whole bounds fit.
        return new MapStatus(u.bounds.getCenter(), status.zoom);
    }

    // A drag on the MapView moves the centre by the finger's movement.
    void dragStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void dragBy(float dx, float dy) {
        status = new MapStatus(getProjection().fromScreenLocation(
                new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy))), status.zoom);
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void dragEnd() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.newOverlay();
        overlays.add(o);
        return o;
    }

    public void clear() {
        overlays.clear();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The data is ignored here. The Baidu SDK, while the location layer is enabled, draws a
     * location marker at this position.
     */
    public void setMyLocationData(MyLocationData data) {
    }
}
