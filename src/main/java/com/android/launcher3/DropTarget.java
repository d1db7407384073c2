package com.android.launcher3;

/** A view that dragged items can be dropped on. */
public interface DropTarget {

    /** The item being dragged. */
    class DragObject {
    }
}
