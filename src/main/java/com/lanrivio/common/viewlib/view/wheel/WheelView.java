/*
 * Draws up to five rows centred on currentIndex and turns vertical drags into index steps of one
 * row height each. Every index change goes through setCurrentIndex. It clamps the index to the
 * entries and notifies the listener only when the index really changes. A wheel with no entries
 * draws and returns bare numbers, so any index of 0 or more stays valid.
 */
package com.lanrivio.common.viewlib.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.wheel.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel picker: a list of entries, the current one in the middle; dragging moves it. */
public class WheelView extends View {
    private final List<CharSequence> entries = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWheelChangedListener listener;
    private int currentIndex;
    private float lastY;
    /**
     * Drag distance not yet turned into whole steps; it grows when the finger moves up.
     */
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 18sp in pixels; the row height and the measured size are both derived from this.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setEntries(List<? extends CharSequence> items) {
        entries.clear();
        entries.addAll(items);
        // Keeps the old index where possible but cuts it to the last new entry. For example, index
        // 7 with three new entries becomes 2 and the listener fires; an empty list gives 0.
        setCurrentIndex(Math.min(currentIndex, Math.max(0, entries.size() - 1)), false);
        invalidate();
    }

    public int getItemCount() {
        return entries.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        setCurrentIndex(index, false);
    }

    public void setCurrentIndex(int index, boolean animated) {
        // With no entries, the index is kept exactly as passed.
        if (!entries.isEmpty()) index = Math.max(0, Math.min(index, entries.size() - 1));
        int old = currentIndex;
        currentIndex = index;
        invalidate();
        // The listener runs after the field is updated and a redraw is requested, and it receives
        // both the old and the new index.
        if (old != index && listener != null) listener.onWheelChanged(this, old, index);
    }

    /** The current entry; a wheel given no entries holds the numbers from 0, so its item is its index. */
    public Object getCurrentItem() {
        return currentIndex < entries.size() ? entries.get(currentIndex) : currentIndex;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    protected float itemHeight() {
        // Each row is two text heights tall; for example, 18sp at scaled density 2 gives 36px text
        // and 72px rows.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four text sizes of width and five rows of height, matching the five rows onDraw
        // paints.
        setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 4), widthMeasureSpec),
                resolveSize((int) (itemHeight() * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = -2; i <= 2; i++) {
            int index = currentIndex + i;
            // Rows before the first entry, or past the last one when there are entries, are left
            // blank.
            if (index < 0 || (!entries.isEmpty() && index >= entries.size())) continue;
            CharSequence text = index < entries.size() ? entries.get(index) : String.valueOf(index);
            paint.setAlpha(i == 0 ? 255 : 110);
            // Adding a third of the text size lowers the baseline, so the text sits near the
            // middle of its row.
            canvas.drawText(text.toString(), getWidth() / 2f, centerY + i * itemHeight() + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Returning true on down is needed to receive the move events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                lastY = event.getY();
                // Truncation toward zero keeps the remainder. For example, with 72px rows, a 150px
                // upward drag gives 2 steps and leaves 6px.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    dragged -= steps * itemHeight();
                    // Clamped at 0 here; setCurrentIndex clamps the upper end when there are
                    // entries.
                    setCurrentIndex(Math.max(0, currentIndex + steps), true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
