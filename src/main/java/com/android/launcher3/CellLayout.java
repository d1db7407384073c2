package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

/** One page of items, each in a cell of the device profile's grid. */
public class CellLayout extends GridLayout {

    public CellLayout(Context context, int columns, int rows) {
        super(context);
        setColumnCount(columns);
        setRowCount(rows);
    }

    /** Runs op over the items of this page until it returns true; true then. */
    public boolean iterateOverItems(Workspace.ItemOperator op) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (op.evaluate((ItemInfo) child.getTag(), child)) {
                return true;
            }
        }
        return false;
    }
}
