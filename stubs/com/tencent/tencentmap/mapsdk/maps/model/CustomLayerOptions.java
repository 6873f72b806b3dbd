// Stand-in for the Tencent map SDK (a renderer, not served here): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps.model;

public class CustomLayerOptions {
    public String layerId;

    public CustomLayerOptions layerId(String layerId) {
        this.layerId = layerId;
        return this;
    }
}
