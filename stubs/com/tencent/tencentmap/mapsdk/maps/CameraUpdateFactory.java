// Stand-in for the Tencent map SDK (a renderer, not served here): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return (current, map) -> new CameraPosition(target, zoom, current.tilt, current.bearing);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return (current, map) -> position;
    }

    public static CameraUpdate zoomIn() {
        return (current, map) -> new CameraPosition(current.target, current.zoom + 1, current.tilt, current.bearing);
    }

    public static CameraUpdate zoomOut() {
        return (current, map) -> new CameraPosition(current.target, current.zoom - 1, current.tilt, current.bearing);
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return (current, map) -> new CameraPosition(bounds.getCenter(),
                Math.min(map.fitZoom(bounds, padding, true), map.fitZoom(bounds, padding, false)),
                current.tilt, current.bearing);
    }
}
