// Stand-in for the Baidu map SDK's marker image factory: keeps where the image comes from, loads nothing.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromAssetWithDpi(String asset) {
        return new BitmapDescriptor(0, asset);
    }
}
