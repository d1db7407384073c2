package com.pritebex.fastlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.widget4.WidgetProviderInfo;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.views.ButtonViews;
import com.android.launcher3.widget.WidgetCellTag;
import com.android.launcher3.widget.WidgetListRow;

/**
 * The sizes of one kind of widget (a row of the widget list), each with its add button. The sheet
 * reports its slide to progressCallback and runs hideCallback once it is closed.
 */
public abstract class WidgetsAppSheet extends AbstractFloatingView implements View.OnLongClickListener {

    public interface ProgressCallback {
        void onProgress(float progress);
    }

    protected WidgetListRow item;
    protected Runnable showCallback;
    protected Runnable hideCallback;
    protected ProgressCallback progressCallback;

    public WidgetsAppSheet(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /** One cell for each size of the kind. */
    protected void bindItem() {
        for (WidgetProviderInfo info : item.widgets) {
            TextView cell = ButtonViews.createButton(getContext());
            cell.setText(info.label + " " + info.spanX + "x" + info.spanY);
            cell.setTag(new WidgetCellTag(info));
            cell.setOnClickListener(v -> onAddWidget(info));
            cell.setOnLongClickListener(this);
            addView(cell, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    protected void showSheet(boolean animate) {
        slideIn(animate);
        if (progressCallback != null) {
            progressCallback.onProgress(1f);
        }
    }

    protected abstract void onAddWidget(WidgetProviderInfo w);

    @Override
    protected void onCloseComplete() {
        super.onCloseComplete();
        if (progressCallback != null) {
            progressCallback.onProgress(0f);
        }
        if (hideCallback != null) {
            hideCallback.run();
        }
    }
}
