// Stand-in for the Baidu map SDK's map options: the code builds them but never hands them to a map.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    public BaiduMapOptions mapStatus(MapStatus status) {
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean on) {
        return this;
    }

    public BaiduMapOptions rotateGesturesEnabled(boolean on) {
        return this;
    }

    public BaiduMapOptions scrollGesturesEnabled(boolean on) {
        return this;
    }

    public BaiduMapOptions overlookingGesturesEnabled(boolean on) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean on) {
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean on) {
        return this;
    }
}
