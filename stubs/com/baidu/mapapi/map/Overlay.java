// Stand-in for the Baidu map SDK's overlay: one thing put on the map; kept by BaiduMap, drawn by nothing.
package com.baidu.mapapi.map;

public class Overlay {
}
