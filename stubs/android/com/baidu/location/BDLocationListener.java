/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no registry
 * serves: the listener that LocationClient hands a location to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
