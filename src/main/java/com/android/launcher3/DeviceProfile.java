package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** The grid in pixels for the current window: cell and icon sizes, search bar width and insets. */
public class DeviceProfile {

    public interface OnDeviceProfileChangeListener {
        void onDeviceProfileChanged(DeviceProfile dp);
    }

    public final InvariantDeviceProfile inv;
    public final int widthPx;
    public final int heightPx;
    public final boolean isLandscape;
    public final int iconSizePx;
    public final int iconTextSizePx;
    public final int cellWidth;
    public final int cellHeight;
    public final int pagePaddingOffset;
    public final int searchBarWidth;
    public int topInset;
    /** The widget page's list starts under the status bar plus a page padding; topOffset moves it further (none here). */
    public int topPaddingPx;
    public final android.graphics.Point topOffset = new android.graphics.Point();
    /** The side padding of the home pages, which the pages beside them keep in landscape. */
    public final Rect contentInsets;
    private final Rect mInsets = new Rect();
    private final int widgetPadding;

    public DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        isLandscape = widthPx > heightPx;
        iconSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inv.iconSize, dm);
        iconTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, inv.iconTextSize, dm);
        pagePaddingOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        widgetPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        cellWidth = (widthPx - 2 * pagePaddingOffset) / inv.numColumns;
        cellHeight = heightPx / (inv.numRows + 2);
        searchBarWidth = widthPx - 2 * pagePaddingOffset;
        contentInsets = new Rect(pagePaddingOffset, 0, pagePaddingOffset, 0);
    }

    public Rect getInsets() {
        return mInsets;
    }

    public void updateInsets(Rect insets) {
        mInsets.set(insets);
        topInset = insets.top;
        topPaddingPx = insets.top + pagePaddingOffset;
    }

    /** The page dots sit a page padding above the navigation bar. */
    public int getPageIndicatorBottomMargin() {
        return mInsets.bottom + pagePaddingOffset;
    }

    public int getWidgetPadding() {
        return widgetPadding;
    }

    /** The icons fill their iconSizePx box (BubbleTextView draws them without padding): no inset. */
    public int getIconInsetPx() {
        return 0;
    }

    /** The size of a text button of the widget page: a cell wide, half a cell high. */
    public android.graphics.Point getButtonSize() {
        return new android.graphics.Point(cellWidth, cellHeight / 2);
    }

    public int getCellPadding() {
        return widgetPadding;
    }

    public android.graphics.Point getCellSize() {
        return new android.graphics.Point(cellWidth, cellHeight);
    }

    /** The height of the widget page's title row (its Add and Done buttons). */
    public int getHeaderHeight() {
        return getButtonSize().y;
    }
}
