// Stand-in for the flask color picker (JitPack only, not served): com.flask.colorpicker.slider.LightnessSlider,
// here a plain view with no slider drawing.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LightnessSlider extends View {
    public LightnessSlider(Context context) {
        super(context);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightnessSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
