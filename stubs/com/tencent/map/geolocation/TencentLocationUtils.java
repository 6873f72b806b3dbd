// Stand-in for the Tencent location SDK (a device service): hands on to Android's LocationManager.
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocationUtils {

    /** Metres between two points, as android.location.Location measures them. */
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    public static boolean contains(TencentLocation centre, double radius, TencentLocation location) {
        return distanceBetween(centre.getLatitude(), centre.getLongitude(),
                location.getLatitude(), location.getLongitude()) <= radius;
    }
}
