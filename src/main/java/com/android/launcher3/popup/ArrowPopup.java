package com.android.launcher3.popup;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.AbstractFloatingView;

/** A popup of actions beside an item; closeCallback runs once it is closed. */
public class ArrowPopup extends AbstractFloatingView {
    public Runnable closeCallback;

    public ArrowPopup(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void onCloseComplete() {
        super.onCloseComplete();
        if (closeCallback != null) {
            closeCallback.run();
        }
    }

    @Override
    public String getScreen() {
        return "popup";
    }
}
