// Stand-in for the Tencent route search service (not reachable here): walks a straight line.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collections;

public class TencentSearch {
    /** Walking pace in metres a minute. */
    private static final float PACE = 70f;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    public TencentSearch(Context context) {
    }

    /** Answers on the main thread with one straight route from the start to the end. */
    public void getRoutePlan(WalkingParam param, HttpResponseListener<WalkingResultObject> listener) {
        // Sends no web request. The route is always one straight segment from start to end, with
        // its distance from Location.distanceBetween and its duration at 70 m a minute. The
        // Tencent service returns routes that follow real paths.
        Handler main = new Handler(Looper.getMainLooper());
        if (!param.checkParams().isEmpty()) {
            main.post(() -> listener.onFailure(400, param.checkParams(), null));
            return;
        }
        LatLng from = param.getFrom(), to = param.getTo();
        float[] results = new float[2];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        String direction = DIRECTIONS[(int) Math.floor(((results[1] + 360 + 22.5) % 360) / 45)];

        RoutePlanningObject.Step step = new RoutePlanningObject.Step();
        step.road_name = "";
        step.distance = results[0];
        step.dir_desc = direction;
        step.act_desc = "到达终点";
        step.instruction = "向" + direction + "步行" + Math.round(results[0]) + "米，到达终点";

        WalkingResultObject.Route route = new WalkingResultObject.Route();
        route.mode = "WALKING";
        route.distance = results[0];
        route.duration = results[0] / PACE;
        route.direction = direction;
        route.polyline = Arrays.asList(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
        route.steps = Collections.singletonList(step);

        WalkingResultObject object = new WalkingResultObject();
        object.message = "query ok";
        object.result = new WalkingResultObject.Result();
        object.result.routes = Collections.singletonList(route);
        main.post(() -> listener.onSuccess(200, object));
    }
}
