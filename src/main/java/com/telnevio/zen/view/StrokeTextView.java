/*
 * Draws the text layout once with a thick white stroke, then lets the normal TextView drawing
 * paint the text in its own colour on top, which leaves a white outline around the text.
 */
package com.telnevio.zen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text drawn with a white outline under it, readable on the map.
 */
public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            // The outline is a sixth of the text size; for example, 36 px text gets a 6 px stroke,
            // half of which shows outside the letters.
            paint.setStrokeWidth(getTextSize() / 6);
            paint.setColor(Color.WHITE);
            canvas.save();
            // Moves the canvas to where TextView itself draws its layout, so the outline lines up
            // with the text that super draws.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The shared text paint must go back to fill with no stroke before super.onDraw;
            // otherwise the text itself would be drawn hollow. TextView sets the paint's colour
            // itself as it draws, so white does not leak into the text.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
