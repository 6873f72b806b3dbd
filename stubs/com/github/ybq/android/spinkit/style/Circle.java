// Stand-in for SpinKit's Circle style (not served): a plain grey disc.
package com.github.ybq.android.spinkit.style;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class Circle extends ShapeDrawable {
    public Circle() {
        super(new OvalShape());
        getPaint().setColor(0xFF9E9E9E);
    }
}
