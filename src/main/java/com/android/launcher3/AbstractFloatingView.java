package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.analytics3.ScreenTracker;

/**
 * A view that floats over the launcher's pages in the drag layer (the widget sheets, popups). The
 * field {@code a} tells that it is open; closing slides it out and then takes it off the layer.
 */
public abstract class AbstractFloatingView extends LinearLayout implements ScreenTracker {
    public boolean a;
    protected final Launcher x;

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        x = Launcher.getLauncher(context);
        setOrientation(VERTICAL);
    }

    /** The topmost open floating view of the launcher, or null. */
    public static AbstractFloatingView getTopOpenView(Launcher launcher) {
        ViewGroup layer = launcher.getDragLayer();
        for (int i = layer.getChildCount() - 1; i >= 0; i--) {
            View child = layer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).a) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }

    /** Closes the view. */
    public final void c0(boolean animate) {
        if (a) {
            l0(animate);
            a = false;
        }
    }

    protected void l0(boolean animate) {
        t0(animate, 267L);
    }

    /** Back pressed while open: closes it; true when it closed. */
    protected boolean m0(boolean animate) {
        boolean closed = t0(animate, 267L);
        a = false;
        return closed;
    }

    /** Slides in from the bottom. */
    protected void slideIn(boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            setTranslationY(getResources().getDisplayMetrics().heightPixels);
            animate().translationY(0).setDuration(267L).start();
        }
    }

    /** Slides out over the duration, then u0(); false when it was not open. */
    protected boolean t0(boolean animate, long duration) {
        if (!a) {
            return false;
        }
        if (animate) {
            animate().translationY(getHeight()).setDuration(duration).withEndAction(this::u0).start();
        } else {
            u0();
        }
        return true;
    }

    /** The close is done: the view leaves the drag layer. */
    protected void u0() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** An action event of this view's screen. */
    protected void M(String action, String name) {
        pushAction(action, name);
    }
}
