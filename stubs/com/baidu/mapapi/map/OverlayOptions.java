// Stand-in for the Baidu map SDK's overlay description: what BaiduMap.addOverlay turns into a kept Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
