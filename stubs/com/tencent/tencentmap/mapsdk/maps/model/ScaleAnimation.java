// Stand-in for the Tencent map SDK (a renderer, not served here): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps.model;

/** Scales a marker from one size to another; the stand-in map shows the end size. */
public class ScaleAnimation {
    final float toX, toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.toX = toX;
        this.toY = toY;
    }

    public void setDuration(long duration) {
    }
}
