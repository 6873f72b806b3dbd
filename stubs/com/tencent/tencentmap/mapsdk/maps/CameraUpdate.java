// Stand-in for the Tencent map SDK (a renderer, not served here): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

/** A camera change, worked out against the map's current camera and size. */
public interface CameraUpdate {
    CameraPosition apply(CameraPosition current, TencentMap map);
}
