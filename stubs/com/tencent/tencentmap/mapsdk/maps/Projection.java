// Stand-in for the Tencent map SDK (a renderer, not served here): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/** Web Mercator projection of the map's camera onto the view's pixels. */
public class Projection {
    /**
     * Projects from the camera's target and zoom only, ignoring tilt and bearing, which the real
     * SDK's projection takes into account.
     */
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng target = map.getCameraPosition().target;
        double size = map.worldSize();
        return new Point(
                (int) Math.round((worldX(latLng.getLongitude()) - worldX(target.getLongitude())) * size + map.width() / 2.0),
                (int) Math.round((worldY(latLng.getLatitude()) - worldY(target.getLatitude())) * size + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng target = map.getCameraPosition().target;
        double size = map.worldSize();
        double x = worldX(target.getLongitude()) + (point.x - map.width() / 2.0) / size;
        double y = worldY(target.getLatitude()) + (point.y - map.height() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
