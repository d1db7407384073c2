package com.pritebex.fastlauncher.zeropage.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Observer;

import app.widget4.WidgetProviderInfo;

import com.android.launcher3.Launcher;
import com.android.launcher3.WidgetListEntry;
import com.android.launcher3.widget.WidgetsFullSheet;
import com.android.launcher3.widget.WidgetCellTag;
import com.android.launcher3.widget.WidgetListRow;

import events.EventParams;

/**
 * Zero-page widget list. It uses setUseSystemWidget(false), and picked items open a
 * ZeroPageAppSheet.
 */
public class ZeroPageFullSheet extends WidgetsFullSheet {
    private Observer sheetCallback;
    private Runnable onHideCallback;
    private Runnable onCloseCallback;

    public ZeroPageFullSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZeroPageFullSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUseSystemWidget(false);
    }

    /**
     * Callbacks are stored before addView and Y0, so they are in place once the sheet shows.
     * onHideCallback and onCloseCallback may be null.
     */
    public static ZeroPageFullSheet createFullSheet(Launcher launcher, boolean animate, Observer sheetCallback, Runnable onHideCallback, Runnable onCloseCallback) {
        ZeroPageFullSheet sheet = (ZeroPageFullSheet) launcher.getLayoutInflater().inflate(2131624622, launcher.getDragLayer(), false);
        sheet.a = true;
        sheet.sheetCallback = sheetCallback;
        sheet.onHideCallback = onHideCallback;
        sheet.onCloseCallback = onCloseCallback;
        launcher.getDragLayer().addView(sheet);
        sheet.Y0(animate);
        return sheet;
    }

    @Override
    protected void Z0(WidgetListRow item) {
        ZeroPageFullSheet sheet = this;
        ZeroPageAppSheet.createAppSheet(x, true, item,
                () -> {
                    sheet.closeSheet();
                },
                () -> {
                    sheet.collapseSheet();
                },
                (progress)-> {
                    applyProgress(sheet, progress);
                },sheetCallback);
    }

    private void closeSheet() {
        c0(true);
    }

    private void collapseSheet() {
        a1(false);
    }

    private static void applyProgress(ZeroPageFullSheet sheet, float progress) {
        sheet.X0(progress);
    }

    @Override
    public String getScreen() {
        return "widget_sheet_1_z";
    }

    @Override
    protected void l0(boolean animate) {
        // Here onHideCallback runs before t0 whatever t0 returns. m0 below runs it only when t0
        // returns true.
        if (onHideCallback != null) {
            onHideCallback.run();
        }
        t0(animate, 267L);
    }

    @Override
    protected boolean m0(boolean animate) {
        boolean closed = super.m0(animate);
        if (closed && onHideCallback != null) {
            onHideCallback.run();
        }
        return closed;
    }

    @Override
    public boolean onLongClick(View view) {
        // Logged only when the tag is a WidgetCellTag whose entry is a WidgetProviderInfo. Returning false
        // leaves the event unconsumed.
        if (view.getTag() instanceof WidgetCellTag) {
            WidgetListEntry w = ((WidgetCellTag) view.getTag()).entry;
            if (w instanceof WidgetProviderInfo) {
                M("long_click", EventParams.toParam(String.valueOf(((WidgetProviderInfo) w).customId)));
            }
        }
        return false;
    }

    @Override
    protected void u0() {
        // onCloseCallback runs only after super.u0() has finished.
        super.u0();
        if (onCloseCallback != null) {
            onCloseCallback.run();
        }
    }
}
