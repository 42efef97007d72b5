// Stand-in for com.github.florent37:shapeofview's CircleView (not served): the served io.github.florent37 CircleView under the old package.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

/** Inflated from XML (app:shape_circle_* attributes come with the real library's resources). */
public class CircleView extends io.github.florent37.shapeofview.shapes.CircleView {
    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
