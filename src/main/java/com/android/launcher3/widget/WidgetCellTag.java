package com.android.launcher3.widget;

import com.android.launcher3.WidgetListEntry;

/** The tag of a widget cell in the widget sheets: the entry it shows. */
public class WidgetCellTag {
    public final WidgetListEntry entry;

    public WidgetCellTag(WidgetListEntry entry) {
        this.entry = entry;
    }
}
