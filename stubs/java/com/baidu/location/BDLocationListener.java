/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry).
 * The listener a LocationClient hands each location result to.
 */
package com.baidu.location;

public interface BDLocationListener {
    /**
     * 收到定位结果；没有可报告的位置时为 null
     */
    void onReceiveLocation(BDLocation location);
}
