package com.android.launcher3;

import android.content.ComponentName;

/** A widget that the launcher placed: its item id, the provider that draws it and where it sits. */
public class LauncherWidgetInfo extends ItemInfo {
    public long id = -1;
    public ComponentName providerName;
    public int appWidgetId = -1;
    /** The zero-page container that holds the widget, and its place in it. */
    public long containerId = -1;
    public int position;
    public int widgetId;
}
