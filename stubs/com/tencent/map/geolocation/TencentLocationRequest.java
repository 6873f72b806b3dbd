// Stand-in for the Tencent location SDK (a device service): hands on to Android's LocationManager.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 5000;
    boolean allowGps;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /**
     * Ignores level; Tencent's SDK adds address details to fixes by it.
     */
    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        return this;
    }
}
