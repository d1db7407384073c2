/*
 * Full widget list sheet for the zero page that opens a ZeroPageAppSheet when a row is clicked and
 * passes the caller's Observer on to it, so a widget added there reaches the same observer. Three
 * lambdas link the two sheets. The app sheet's show callback closes this sheet, its hide callback
 * restores it through onAppSheetClosed(false), and its progress callback drives
 * onAppSheetProgress. The hide callback runs when the sheet closes through handleClose or a
 * successful back press, and the close callback runs once closing completes.
 */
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

public class ZeroPageFullSheet extends WidgetsFullSheet {
    private Observer sheetCallback;
    private Runnable onHideCallback;
    private Runnable onCloseCallback;

    public ZeroPageFullSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZeroPageFullSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructors end here, so every instance has setUseSystemWidget(false).
        setUseSystemWidget(false);
    }

    /**
     * Callbacks are stored before addView and open, so they are in place once the sheet shows.
     * onHideCallback and onCloseCallback may be null.
     */
    public static ZeroPageFullSheet createFullSheet(Launcher launcher, boolean animate, Observer sheetCallback, Runnable onHideCallback, Runnable onCloseCallback) {
        ZeroPageFullSheet sheet = (ZeroPageFullSheet) launcher.getLayoutInflater().inflate(2131624622, launcher.getDragLayer(), false);
        sheet.mIsOpen = true;
        sheet.sheetCallback = sheetCallback;
        sheet.onHideCallback = onHideCallback;
        sheet.onCloseCallback = onCloseCallback;
        launcher.getDragLayer().addView(sheet);
        sheet.open(animate);
        return sheet;
    }

    @Override
    protected void onRowClicked(WidgetListRow item) {
        // The app sheet opens animated above this one; adding a widget there runs the first
        // lambda, which closes this sheet before the observer is notified 300 ms later.
        ZeroPageAppSheet.createAppSheet(mLauncher, true, item,
                () -> {
                    closeSheet();
                },
                () -> {
                    collapseSheet();
                },
                (progress)-> {
                    // Inside the lambda, this is the enclosing full sheet, so progress from the
                    // app sheet is applied to it.
                    applyProgress(this, progress);
                },sheetCallback);
    }

    private void closeSheet() {
        close(true);
    }

    private void collapseSheet() {
        onAppSheetClosed(false);
    }

    private static void applyProgress(ZeroPageFullSheet sheet, float progress) {
        sheet.onAppSheetProgress(progress);
    }

    @Override
    public String getScreen() {
        return "widget_sheet_1_z";
    }

    @Override
    protected void handleClose(boolean animate) {
        // Here onHideCallback runs before slideOut whatever slideOut returns. onBackPressed below
        // runs it only when slideOut returns true.
        if (onHideCallback != null) {
            onHideCallback.run();
        }
        slideOut(animate, 267L);
    }

    @Override
    protected boolean onBackPressed(boolean animate) {
        // closed comes from the superclass and is returned unchanged; it alone decides whether
        // onHideCallback runs.
        boolean closed = super.onBackPressed(animate);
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
                // customId passes through String.valueOf before EventParams.toParam builds the
                // logged value.
                logAction("long_click", EventParams.toParam(String.valueOf(((WidgetProviderInfo) w).customId)));
            }
        }
        return false;
    }

    @Override
    protected void onCloseComplete() {
        // onCloseCallback runs only after super.onCloseComplete() has finished.
        super.onCloseComplete();
        if (onCloseCallback != null) {
            onCloseCallback.run();
        }
    }
}
