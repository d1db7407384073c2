/*
 * Shows a second-level widget sheet for one list row on the launcher's drag layer, and passes the
 * widget the user adds to an Observer supplied by the caller. createAppSheet inflates the sheet,
 * fills the inherited fields, binds the row, then attaches and shows it, in that order.
 * onAddWidget then closes the sheet, runs the show callback and reports the widget 300 ms later.
 */
package com.pritebex.fastlauncher.zeropage.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Observer;

import app.widget4.WidgetProviderInfo;

import com.android.launcher3.Launcher;
import com.android.launcher3.widget.WidgetListRow;
import com.pritebex.fastlauncher.widget.WidgetsAppSheet;

public class ZeroPageAppSheet extends WidgetsAppSheet {

    private Observer sheetCallback;

    public ZeroPageAppSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ZeroPageAppSheet
    createAppSheet(Launcher launcher, boolean animate, WidgetListRow item, Runnable showCallback,
                   Runnable hideCallback, WidgetsAppSheet.ProgressCallback progressCallback,Observer sheetCallback) {
        // With attachToRoot false, inflate returns the root view itself, so the cast holds only
        // when that root is a ZeroPageAppSheet; addView attaches it further down.
        ZeroPageAppSheet sheet = (ZeroPageAppSheet) launcher.getLayoutInflater().inflate(2131624621, launcher.getDragLayer(), false);
        sheet.mIsOpen = true;
        sheet.item = item;
        sheet.showCallback = showCallback;
        sheet.hideCallback = hideCallback;
        sheet.progressCallback = progressCallback;
        sheet.sheetCallback = sheetCallback;
        // bindItem runs after item is set and before the sheet is attached and shown.
        sheet.bindItem();
        launcher.getDragLayer().addView(sheet);
        sheet.showSheet(animate);
        return sheet;
    }


    @Override
    protected void onAddWidget(WidgetProviderInfo w) {
        logAction("click", "add");
        // Without an observer a click is only logged: the sheet stays open and no callback runs.
        if (sheetCallback == null) return;
        close(true);
        if (showCallback != null) showCallback.run();
        // The add is reported 300 ms after close(true) and showCallback have run.
        postDelayed(() -> {
            notifyAdded(w);
        }, 300);
    }

    private void notifyAdded(WidgetProviderInfo w) {
        sheetCallback.onChanged(w);
    }

    @Override
    public boolean onLongClick(View v) {
        logAction("long_click", "add");
        return false;
    }

    @Override
    public String getScreen() {
        return "widget_sheet_2_z";
    }
}
