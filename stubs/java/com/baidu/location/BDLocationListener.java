// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
// receives each fix (or failure) a LocationClient reports, on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
