package com.android.launcher3.widget;

import app.widget4.WidgetProviderInfo;

import java.util.ArrayList;

/** A row of the widget list: one kind of widget (its label) and its sizes. */
public class WidgetListRow {
    public final CharSequence label;
    public final ArrayList<WidgetProviderInfo> widgets = new ArrayList<>();

    public WidgetListRow(CharSequence label) {
        this.label = label;
    }
}
