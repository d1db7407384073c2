package com.android.launcher3;

/** A widget row of the zero page: the row's item id is the widget's id, its place in the list its position. */
public class LauncherAppWidgetInfo extends ItemInfo {

    public String getWidgetId() {
        return zeroPageId;
    }

    public int getPosition() {
        return zeroPagePosition;
    }
}
