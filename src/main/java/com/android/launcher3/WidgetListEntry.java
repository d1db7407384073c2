package com.android.launcher3;

/** An entry that the widget sheets list (a widget provider). */
public interface WidgetListEntry {
}
