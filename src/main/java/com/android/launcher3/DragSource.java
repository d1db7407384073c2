package com.android.launcher3;

import android.view.View;

import logging.LogTarget;

/** A view that items can be dragged from. */
public interface DragSource {

    void fillInLogContainerData(View v, ItemInfo info, LogTarget target, LogTarget targetParent);

    /** Called once a drag that started here has been dropped. */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success);
}
