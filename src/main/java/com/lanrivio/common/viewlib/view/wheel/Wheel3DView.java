package com.lanrivio.common.viewlib.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

/** The wheel picker as the clock screens lay it out. */
public class Wheel3DView extends WheelView {
    public Wheel3DView(Context context) {
        super(context);
    }

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
