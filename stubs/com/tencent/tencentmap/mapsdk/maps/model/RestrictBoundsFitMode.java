// Stand-in for the Tencent map SDK (a renderer, not served here): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps.model;

public enum RestrictBoundsFitMode {
    FIT_WIDTH
}
