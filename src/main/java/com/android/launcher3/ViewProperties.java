package com.android.launcher3;

import android.util.Property;
import android.view.View;

/** View properties that the launcher's animators drive together. */
public class ViewProperties {

    /** scaleX and scaleY as one value. */
    public static final Property<View, Float> SCALE = new Property<View, Float>(Float.class, "scale") {
        @Override
        public Float get(View view) {
            return view.getScaleX();
        }

        @Override
        public void set(View view, Float value) {
            view.setScaleX(value);
            view.setScaleY(value);
        }
    };
}
