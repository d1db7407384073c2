package zeropagestore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the zero page's rows report to the page. The adapter calls the row events by their own
 * names (the defaults below), which are the page's handlers.
 */
public interface ZeroPageListener extends View.OnLongClickListener {
    void onTapOutside();

    void onEditRequested();

    void startDragIfEditing(RecyclerView.ViewHolder viewHolder);

    void onDeleteItem(View view);

    boolean onLongClickEmpty();

    /** A tap on the list's background. */
    default void onBackgroundClick() {
        onTapOutside();
    }

    default boolean onBackgroundLongClick() {
        return onLongClickEmpty();
    }

    /** The button at the end of the list. */
    default void onAddWidgetClick() {
        onEditRequested();
    }

    default void startDrag(RecyclerView.ViewHolder viewHolder) {
        startDragIfEditing(viewHolder);
    }

    /** The badge of a widget in edit mode. */
    default void onActionIconClick(View widgetView) {
        onDeleteItem(widgetView);
    }
}
