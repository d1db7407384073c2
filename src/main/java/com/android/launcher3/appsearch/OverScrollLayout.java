package com.android.launcher3.appsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container that the search results and the settings page scroll in (root of SettingsBinding2). */
public class OverScrollLayout extends FrameLayout {

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
