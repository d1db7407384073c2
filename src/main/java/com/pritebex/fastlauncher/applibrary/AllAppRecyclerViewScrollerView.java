/*
 * Draws a column of section labels that splits its height evenly, one row per label, and maps
 * touches back to a label to scroll an attached RecyclerView. setLabelMapToPosition fills the
 * index-aligned labels and positions lists. Until labels are set and a RecyclerView is attached,
 * touches are not consumed.
 */
package com.pritebex.fastlauncher.applibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The index bar beside the list of all apps: the section letters top to bottom; touching a letter
 * scrolls the list to its section.
 */
public class AllAppRecyclerViewScrollerView extends View {

    private final ArrayList<String> labels = new ArrayList<>();
    private final ArrayList<Integer> positions = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public AllAppRecyclerViewScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        textPaint.setColor(0xFF8E8E93);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** The list's section labels with the adapter position of each, shown in the order of the list. */
    public void setLabelMapToPosition(Map<String, Integer> labelToPosition) {
        // Sorting by adapter position puts the labels in list order whatever the map's iteration
        // order, and labels and positions stay index-aligned.
        ArrayList<Map.Entry<String, Integer>> entries = new ArrayList<>(labelToPosition.entrySet());
        entries.sort(Map.Entry.comparingByValue());
        labels.clear();
        positions.clear();
        for (Map.Entry<String, Integer> entry : entries) {
            labels.add(entry.getKey());
            positions.add(entry.getValue());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (labels.isEmpty()) {
            return;
        }
        float rowHeight = getHeight() / (float) labels.size();
        for (int i = 0; i < labels.size(); i++) {
            // Each label is centred in its row: rowHeight * i + rowHeight / 2 is the row's middle,
            // and subtracting the mean of ascent (negative) and descent moves the baseline so that
            // the glyphs' centre sits there.
            canvas.drawText(labels.get(i), getWidth() / 2f, rowHeight * i + rowHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (labels.isEmpty() || recyclerView == null || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Touch y is scaled to a label index and clamped, since a MOVE can leave the view:
            // with a height of 260 and 26 labels, y = 35 gives 3.5, truncated to 3; y = -10 gives
            // 0, and y = 300 gives 30, clamped to 25.
            int index = (int) (event.getY() / getHeight() * labels.size());
            scrollToSection(Math.max(0, Math.min(labels.size() - 1, index)));
        }
        return true;
    }

    /** Puts the first row of the section at the top of the list. */
    public void scrollToSection(int index) {
        // Stopping a running fling first keeps it from carrying the list past the target; the
        // index must lie within labels, and a RecyclerView must be attached.
        recyclerView.stopScroll();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(positions.get(index), 0);
        } else {
            recyclerView.scrollToPosition(positions.get(index));
        }
    }
}
