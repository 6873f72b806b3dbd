// Stand-in for the Tencent map SDK (a renderer, not served here): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.CustomLayerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers, polylines, camera and listeners of one MapView. */
public class TencentMap {
    /**
     * Keeps one view's state in plain lists and a single CameraPosition: every camera change goes
     * through moveCamera, which clamps the zoom, applies the restrict bounds and redraws. Adding a
     * marker or polyline invalidates the view, MapView's onDraw calls draw, and MapView's taps
     * reach tap.
     */
    private static final float MIN_ZOOM = 3;
    private final MapView view;
    private final Projection projection = new Projection(this);
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float maxZoom = 20;
    private LatLngBounds restrictBounds;
    private boolean loaded, myLocationEnabled;
    private LocationSource locationSource;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    TencentMap(MapView view) {
        this.view = view;
    }

    void loaded() {
        if (loaded) return;
        loaded = true;
        for (OnMapLoadedCallback callback : new ArrayList<>(loadedCallbacks)) {
            callback.onMapLoaded();
        }
    }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallbacks.add(callback);
    }

    /**
     * Empty here, like the building and point-of-interest setters below, so none of these change
     * what is drawn, while the real SDK shows such layers.
     */
    public void addCustomLayer(CustomLayerOptions options) {
    }

    public void showBuilding(boolean show) {
    }

    public void setBuilding3dEffectEnable(boolean enable) {
    }

    public void setPoisEnabled(boolean enable) {
    }

    /** Keeps the camera's centre inside the bounds and no wider than them. */
    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        // The fit mode is ignored: the zoom is always held at or above the width fit from fitZoom,
        // whatever mode is passed.
        restrictBounds = bounds;
        moveCamera((current, map) -> current);
    }

    public void setMaxZoomLevel(int zoom) {
        maxZoom = zoom;
        moveCamera((current, map) -> current);
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
        setMyLocationEnabled(myLocationEnabled);
    }

    /** With a LocationSource set, enabling activates it and disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        boolean was = myLocationEnabled;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) {
            // Locations the source reports are discarded, so no location dot appears, unlike the
            // real SDK.
            locationSource.activate(location -> { });
        } else if (was) {
            locationSource.deactivate();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once: the stand-in draws no frames in between. */
    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera, this);
        float zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, next.zoom));
        LatLng target = next.target;
        if (restrictBounds != null) {
            zoom = Math.max(zoom, fitZoom(restrictBounds, 0, true));
            target = new LatLng(
                    clamp(target.getLatitude(), restrictBounds.southwest.getLatitude(), restrictBounds.northeast.getLatitude()),
                    clamp(target.getLongitude(), restrictBounds.southwest.getLongitude(), restrictBounds.northeast.getLongitude()));
        }
        camera = new CameraPosition(target, zoom, next.tilt, next.bearing);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    /** The zoom at which the bounds span the view's width (or height) less the padding. */
    float fitZoom(LatLngBounds bounds, int padding, boolean horizontal) {
        double span = horizontal
                ? Projection.worldX(bounds.northeast.getLongitude()) - Projection.worldX(bounds.southwest.getLongitude())
                : Projection.worldY(bounds.southwest.getLatitude()) - Projection.worldY(bounds.northeast.getLatitude());
        int pixels = (horizontal ? width() : height()) - 2 * padding;
        double density = view.getResources().getDisplayMetrics().density;
        return (float) (Math.log(Math.max(1, pixels) / (256 * density * Math.max(span, 1e-9))) / Math.log(2));
    }

    void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                Point a = projection.toScreenLocation(points.get(i - 1));
                Point b = projection.toScreenLocation(points.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        for (Marker marker : markers) {
            if (marker.isVisible()) marker.draw(canvas, projection.toScreenLocation(marker.getPosition()));
        }
    }

    /** A tap goes to the topmost visible clickable marker under it, else to the map. */
    void tap(int x, int y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && marker.isClickable() && markerClickListener != null
                    && marker.bounds(projection.toScreenLocation(marker.getPosition())).contains(x, y)) {
                if (markerClickListener.onMarkerClick(marker)) return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
