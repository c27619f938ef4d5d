// Stand-in for the Baidu location SDK's options: whether the city is wanted is kept; the rest concern a real
// receiver.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    /**
     * Ignored: one fix per start or request here, unlike the SDK, which repeats fixes every span
     * of 1000 ms or more.
     */
    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
