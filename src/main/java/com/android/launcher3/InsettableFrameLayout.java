/*
 * Keeps the latest window insets and passes them to each child that implements Insettable:
 * setInsets stores a copy and dispatches at once, and onViewAdded covers children added
 * afterwards.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A frame that hands the window insets on to each of its Insettable children. */
public class InsettableFrameLayout extends FrameLayout implements Insettable {

    protected final Rect mInsets = new Rect();

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rect getInsets() {
        return mInsets;
    }

    @Override
    public void setInsets(Rect insets) {
        // Copied into the owned Rect, so later changes to the caller's Rect don't move these
        // insets; children get this shared Rect.
        mInsets.set(insets);
        dispatchInsets();
    }

    public void dispatchInsets() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Insettable) {
                ((Insettable) child).setInsets(mInsets);
            }
        }
    }

    /** Hands the insets on to each Insettable child of the parent. */
    public static void dispatchInsets(ViewGroup parent, Rect insets) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof Insettable) {
                ((Insettable) child).setInsets(insets);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A child added before any setInsets call receives all-zero insets, and gets the real ones
        // on the next dispatch.
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(mInsets);
        }
    }
}
