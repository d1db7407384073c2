/*
 * Adapter observer that calls BlurRecyclerView.scheduleWallpaperStatic for its list on each
 * overridden change callback, whether items changed, were inserted, moved or removed. Positions
 * and counts are ignored, so any change reschedules the same work.
 */
package com.lanrivio.blur.view;

import androidx.recyclerview.widget.RecyclerView;

public final class BlurRecyclerViewDataObserver extends RecyclerView.AdapterDataObserver {

    /**
     * The view handed to scheduleWallpaperStatic on every callback; set once in the constructor.
     */
    final BlurRecyclerView recyclerView;

    BlurRecyclerViewDataObserver(BlurRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        BlurRecyclerView.scheduleWallpaperStatic(recyclerView);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        BlurRecyclerView.scheduleWallpaperStatic(recyclerView);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        BlurRecyclerView.scheduleWallpaperStatic(recyclerView);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        BlurRecyclerView.scheduleWallpaperStatic(recyclerView);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        BlurRecyclerView.scheduleWallpaperStatic(recyclerView);
    }
}
