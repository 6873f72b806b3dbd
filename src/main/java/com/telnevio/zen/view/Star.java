/*
 * Draws five stars side by side and fills the first mark of them in orange and the rest in grey.
 * Each star's cell size is the smaller of the view's height and a fifth of its width, so the row
 * always fits.
 */
package com.telnevio.zen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars, as many filled as the mark.
 */
public class Star extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mark;

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMark(Integer mark) {
        // A null mark fills no stars; a mark above five fills all five, and a mark below zero
        // fills none.
        this.mark = mark == null ? 0 : mark;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a view 200 px wide and 50 px high gives a size of 40 px, with star centres
        // at x = 20, 60, 100, 140 and 180.
        float size = Math.min(getHeight(), getWidth() / (float) COUNT);
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(i < mark ? 0xFFF57C00 : 0xFFE0E0E0);
            canvas.drawPath(star(size * i + size / 2, getHeight() / 2f, size / 2), paint);
        }
    }

    private static Path star(float cx, float cy, float radius) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            // The ten points are 36 degrees apart and start straight up at -90 degrees. They
            // alternate between the outer radius and 0.4 of it, which gives a five-pointed star
            // with its tip upward.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        return path;
    }
}
