// Stand-in for the Baidu location SDK's options: the fix interval and whether the city is wanted are kept; the
// rest concern a real receiver.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    /** Under 1000 ms: one fix per start or request; otherwise a fix every scanSpan ms while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
