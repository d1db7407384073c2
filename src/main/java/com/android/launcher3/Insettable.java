package com.android.launcher3;

import android.graphics.Rect;

/** A view that lays itself out inside the system-bar insets handed to it. */
public interface Insettable {

    void setInsets(Rect insets);
}
