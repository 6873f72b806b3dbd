// Stand-in for the Tencent route search service (not reachable here): walks a straight line.
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public class WalkingResultObject extends RoutePlanningObject {
    public Result result;

    public static class Result {
        public List<Route> routes;
    }

    public static class Route {
        public String mode;
        /** metres */
        public float distance;
        /** minutes */
        public float duration;
        public String direction;
        public List<LatLng> polyline;
        public List<RoutePlanningObject.Step> steps;
    }
}
