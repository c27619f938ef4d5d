// Replacement for Baidu's route planner: a driving route is one straight step from start to end, delivered on the
// main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) {
        listener = l;
    }

    public boolean drivingSearch(DrivingRoutePlanOption o) {
        if (o.from == null || o.to == null) {
            throw new IllegalArgumentException("option or start or end can not be null");
        }
        DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(Arrays.asList(o.from.location, o.to.location));
        DrivingRouteResult r = new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(
                RouteNode.location(o.from.location), RouteNode.location(o.to.location), Collections.singletonList(step))));
        main.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
