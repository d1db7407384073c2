/*
 * Lets an ItemTouchHelper reorder zero-page widget rows and passes each move or swipe to an
 * ItemActionListener as absolute adapter positions. Only ZeroPageAdapter.WidgetViewHolder rows
 * return movement flags. Every other holder returns 0, so it cannot be dragged or swiped. Long
 * press never starts a drag, so drags have to be started explicitly.
 */
package com.pritebex.fastlauncher.zeropage;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {

    public interface ItemActionListener {
        void moveItem(int fromPos, int targetPos);

        void removeItem(int position);
    }
    private final ItemActionListener callback;

    public SwipeCallback(ItemActionListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ZeroPageAdapter.WidgetViewHolder) {
            // Drag flags 15 with swipe flags 0: a widget row can be dragged but reports no swipe
            // direction.
            return makeMovementFlags(15, 0);
        }

        return 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        callback.moveItem(viewHolder.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // held row against new targets.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        callback.removeItem(viewHolder.getAbsoluteAdapterPosition());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade the item out as it is swiped away
            float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            // Example: a dX of -270 on a 1080-pixel-wide list gives alpha 1 - 0.25 = 0.75.
            viewHolder.itemView.setAlpha(alpha);
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
