package com.android.launcher3.folder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;

/** An open folder over the home pages: its apps laid out as one page. */
public class Folder extends FrameLayout {

    public final CellLayout content;

    public Folder(Context context, int columns, int rows) {
        super(context);
        content = new CellLayout(context, columns, rows);
        addView(content);
    }

    /** The folder open in the launcher's drag layer, or null. */
    public static Folder getOpen(Launcher launcher) {
        ViewGroup dragLayer = launcher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            if (dragLayer.getChildAt(i) instanceof Folder) {
                return (Folder) dragLayer.getChildAt(i);
            }
        }
        return null;
    }
}
