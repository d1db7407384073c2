package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The collapsible body of a search section (expandable_body in ExpandableSectionBinding). */
public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
