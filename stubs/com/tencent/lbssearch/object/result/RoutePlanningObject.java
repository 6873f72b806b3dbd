// Stand-in for the Tencent route search service (not reachable here): walks a straight line.
package com.tencent.lbssearch.object.result;

public class RoutePlanningObject {
    public String message;

    public static class Step {
        public String road_name;
        public float distance;
        public String instruction;
        public String act_desc;
        public String dir_desc;
    }
}
