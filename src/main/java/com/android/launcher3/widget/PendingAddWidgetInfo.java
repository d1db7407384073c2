package com.android.launcher3.widget;

import android.appwidget.AppWidgetProviderInfo;

import com.android.launcher3.ItemInfo;

/** A widget picked from the widget list and not placed yet: the provider it comes from. */
public class PendingAddWidgetInfo extends ItemInfo {
    public AppWidgetProviderInfo providerInfo;
}
