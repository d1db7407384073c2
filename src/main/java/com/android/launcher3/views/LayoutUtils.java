package com.android.launcher3.views;

import android.view.View;
import android.view.ViewGroup;

public class LayoutUtils {

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /** Sets the given sides of the view's padding; a side given as -1 keeps its padding. */
    public static void applyPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left == -1 ? view.getPaddingLeft() : left, top == -1 ? view.getPaddingTop() : top,
                right == -1 ? view.getPaddingRight() : right, bottom == -1 ? view.getPaddingBottom() : bottom);
    }
}
