package model;

import android.graphics.Bitmap;

import com.android.launcher3.ItemInfo;

/** A widget kind as the widget drawer lists it: its label and its icon. */
public class WidgetInfo extends ItemInfo {

    public Bitmap iconBitmap;

    public WidgetInfo(CharSequence title) {
        this.title = title;
    }
}
