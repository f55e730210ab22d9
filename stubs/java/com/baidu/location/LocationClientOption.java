// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
// how a LocationClient locates: mode, coordinate system of the results ("bd09ll", "gcj02" or
// "wgs84"), interval between fixes in ms (under 1000 means a single fix) and whether an address
// is wanted.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** Satellite and network positioning together. */
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
