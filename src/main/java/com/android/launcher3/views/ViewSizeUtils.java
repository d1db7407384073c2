/*
 * Sets a view's layout width and height and reapplies its params so that it is measured again.
 */
package com.android.launcher3.views;

import android.view.View;
import android.view.ViewGroup;

/** Sets a view's size through its layout params. */
public final class ViewSizeUtils {

    private ViewSizeUtils() {
    }

    public static void setSize(View view, int width, int height) {
        // The view must already have layout params.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
