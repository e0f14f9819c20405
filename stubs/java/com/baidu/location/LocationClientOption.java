// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    String addrType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Kept only: fixes are given as Android gives them (WGS84). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** "all" asks for the city, looked up with Android's Geocoder. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** Milliseconds between reports while started; below 1000 reports only on requestLocation. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
