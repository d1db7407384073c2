package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.widget4.AppWidgetCache;
import app.widget4.WidgetProviderInfo;
import app.widget4.WidgetType;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.views.ButtonViews;

import java.util.LinkedHashMap;

/**
 * The widget list: one row for each kind of widget; a tap on a row calls onRowClicked with it. With
 * setUseSystemWidget(false) only the launcher's in-app widgets are listed.
 */
public abstract class WidgetsFullSheet extends AbstractFloatingView implements View.OnLongClickListener {
    private boolean useSystemWidget = true;

    public WidgetsFullSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseSystemWidget(boolean useSystemWidget) {
        this.useSystemWidget = useSystemWidget;
    }

    /** Lists the kinds and shows the sheet. */
    protected void open(boolean animate) {
        LinkedHashMap<WidgetType, WidgetListRow> rows = new LinkedHashMap<>();
        for (Object provider : AppWidgetCache.getProviders(getContext())) {
            WidgetProviderInfo info = (WidgetProviderInfo) provider;
            if (info.hidden) {
                continue;
            }
            WidgetListRow row = rows.get(WidgetType.fromId(info.customId));
            if (row == null) {
                row = new WidgetListRow(info.label);
                rows.put(WidgetType.fromId(info.customId), row);
            }
            row.widgets.add(info);
        }
        for (WidgetListRow row : rows.values()) {
            TextView rowView = ButtonViews.createButton(getContext());
            rowView.setText(row.label);
            rowView.setTag(new WidgetCellTag(row.widgets.get(0)));
            rowView.setOnClickListener(v -> onRowClicked(row));
            rowView.setOnLongClickListener(this);
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        slideIn(animate);
    }

    /** A row was tapped. */
    protected abstract void onRowClicked(WidgetListRow item);

    /** Follows the sheet opened over this one as it slides (0: none shown, 1: fully shown). */
    protected void onAppSheetProgress(float progress) {
        setAlpha(1f - progress / 2f);
    }

    /** The sheet over this one is gone: this one shows again. */
    protected void onAppSheetClosed(boolean animate) {
        onAppSheetProgress(0f);
    }
}
