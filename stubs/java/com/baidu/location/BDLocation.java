// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
// one fix, or a failure (TypeCriteriaException, no time) when the device cannot locate at all.
// Speed is in km/h, direction in degrees, radius in metres. The stand-in has no address or
// carrier lookup: getAddrStr gives null and getOperators 0 (unknown).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    int locType;
    String time;
    double latitude;
    double longitude;
    float radius;
    float speed;
    int satelliteNumber;
    float direction;
    String addrStr;
    int operators;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    /** When the fix was taken, as "yyyy-MM-dd HH:mm:ss"; null for a failure. */
    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getOperators() {
        return operators;
    }
}
