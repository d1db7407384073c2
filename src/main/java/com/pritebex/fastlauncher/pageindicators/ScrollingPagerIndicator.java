/*
 * A custom View that paints the page dots itself in onDraw from two values, the dot count and the
 * current position; each setter stores its value and calls invalidate so the view redraws.
 */
package com.pritebex.fastlauncher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The home pages' dots: one for each page, the current one opaque, the others faded. */
public class ScrollingPagerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mDotSpacing;
    private int mDotCount;
    private int mCurrentPosition;

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius and spacing are in dp scaled by density: at density 2 the radius is 7px and dot
        // centres are 32px apart.
        mDotRadius = 3.5f * density;
        mDotSpacing = 16f * density;
        mPaint.setColor(Color.WHITE);
    }

    public int getDotCount() {
        return mDotCount;
    }

    public void setDotCount(int count) {
        mDotCount = count;
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the row. For example, 3 dots at density 1 span 2 × 16 = 32px between the outer
        // centres, so on a 100px-wide view the first centre is at (100 - 32) / 2 = 34.
        float left = (getWidth() - (mDotCount - 1) * mDotSpacing) / 2f;
        for (int i = 0; i < mDotCount; i++) {
            // A position outside 0..count-1 matches no dot, so every dot is faded; a count of zero
            // draws nothing.
            mPaint.setAlpha(i == mCurrentPosition ? 255 : 100);
            canvas.drawCircle(left + i * mDotSpacing, getHeight() / 2f, mDotRadius, mPaint);
        }
    }
}
