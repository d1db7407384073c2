package com.android.launcher3.widget;

import com.android.launcher3.p1_2;

/** The tag of a widget cell in the widget sheets: the entry it shows. */
public class g_2 {
    public final p1_2 t;

    public g_2(p1_2 t) {
        this.t = t;
    }
}
