package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The collapsible body of a search section (expandable_body in ExpandableSectionBinding): rows one
 * above the other; collapsed, only the first row shows.
 */
public class ExpandableLayout extends LinearLayout {

    private boolean mCollapsed = true;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyCollapsed();
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    public void toggle() {
        mCollapsed = !mCollapsed;
        applyCollapsed();
    }

    private void applyCollapsed() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mCollapsed ? View.GONE : View.VISIBLE);
        }
    }
}
