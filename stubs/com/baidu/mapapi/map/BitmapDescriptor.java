// Stand-in for the Baidu map SDK's marker image: keeps the drawable resource id or asset name it was made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    public final int resourceId;
    public final String asset;

    BitmapDescriptor(int resourceId, String asset) {
        this.resourceId = resourceId;
        this.asset = asset;
    }
}
