package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.analytics3.ScreenTracker;

/**
 * A view that floats over the launcher's pages in the drag layer (the widget sheets, popups). The
 * field {@code mIsOpen} tells that it is open; closing slides it out and then takes it off the layer.
 */
public abstract class AbstractFloatingView extends LinearLayout implements ScreenTracker {
    public boolean mIsOpen;
    protected final Launcher mLauncher;

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        setOrientation(VERTICAL);
    }

    /** The topmost open floating view of the launcher, or null. */
    public static AbstractFloatingView getTopOpenView(Launcher launcher) {
        ViewGroup layer = launcher.getDragLayer();
        for (int i = layer.getChildCount() - 1; i >= 0; i--) {
            View child = layer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).mIsOpen) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }

    /** Closes the view. */
    public final void close(boolean animate) {
        if (mIsOpen) {
            handleClose(animate);
            mIsOpen = false;
        }
    }

    protected void handleClose(boolean animate) {
        slideOut(animate, 267L);
    }

    /** Back pressed while open: closes it; true when it closed. */
    protected boolean onBackPressed(boolean animate) {
        boolean closed = slideOut(animate, 267L);
        mIsOpen = false;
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

    /** Slides out over the duration, then onCloseComplete(); false when it was not open. */
    protected boolean slideOut(boolean animate, long duration) {
        if (!mIsOpen) {
            return false;
        }
        if (animate) {
            animate().translationY(getHeight()).setDuration(duration).withEndAction(this::onCloseComplete).start();
        } else {
            onCloseComplete();
        }
        return true;
    }

    /** The close is done: the view leaves the drag layer. */
    protected void onCloseComplete() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** An action event of this view's screen. */
    protected void logAction(String action, String name) {
        pushAction(action, name);
    }
}
