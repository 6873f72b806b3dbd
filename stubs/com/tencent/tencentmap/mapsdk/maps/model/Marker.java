// Stand-in for the Tencent map SDK (a renderer, not served here): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * setDraggable does nothing here, while the real SDK lets a draggable marker be dragged;
 * startAnimation jumps straight to the end scale and applies its x factor to both width and
 * height.
 */
public class Marker {
    private static int count = 0;
    private final String id = "Marker" + count++;
    private final Runnable onChange;
    private LatLng position;
    private final Bitmap icon;
    private final float anchorU, anchorV;
    private boolean visible = true, clickable = true;
    private float scale = 1f, rotation = 0f;
    private ScaleAnimation animation;

    public Marker(MarkerOptions options, Runnable onChange) {
        position = options.position;
        icon = options.icon == null ? null : options.icon.bitmap;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        this.onChange = onChange;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDraggable(boolean draggable) {
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        onChange.run();
    }

    public void setAnimation(ScaleAnimation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation != null) {
            scale = animation.toX;
            onChange.run();
        }
    }

    /** Where the icon stands on the screen when its position projects to point. */
    public RectF bounds(Point point) {
        float w = icon == null ? 0 : icon.getWidth() * scale;
        float h = icon == null ? 0 : icon.getHeight() * scale;
        float left = point.x - w * anchorU, top = point.y - h * anchorV;
        return new RectF(left, top, left + w, top + h);
    }

    public void draw(Canvas canvas, Point point) {
        if (icon == null) return;
        canvas.save();
        canvas.rotate(rotation, point.x, point.y);
        canvas.drawBitmap(icon, null, bounds(point), null);
        canvas.restore();
    }
}
