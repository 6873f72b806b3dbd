// Stand-in for the Tencent route search service (not reachable here): walks a straight line.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class WalkingParam {
    private LatLng from, to;

    public WalkingParam from(LatLng from) {
        this.from = from;
        return this;
    }

    public WalkingParam to(LatLng to) {
        this.to = to;
        return this;
    }

    public LatLng getFrom() {
        return from;
    }

    public LatLng getTo() {
        return to;
    }

    /** Empty when the request is complete, else what is missing. */
    public String checkParams() {
        if (from == null) return "from is missing";
        if (to == null) return "to is missing";
        return "";
    }

    public String getUrl() {
        return "/ws/direction/v1/walking?from=" + point(from) + "&to=" + point(to);
    }

    private static String point(LatLng p) {
        return p == null ? "" : p.getLatitude() + "," + p.getLongitude();
    }
}
