/*
 * Turns the MotionEvents of one gesture, passed to onTouchEvent from down to up or cancel, into
 * drag callbacks. A drag starts once movement passes the touch slop and is larger along the
 * direction than across it. The listener then gets onDragStart, onDrag with the distance from the
 * down point on each move, and onDragEnd with the release velocity. A VelocityTracker lives only
 * between down and the gesture's end.
 */
package com.android.launcher3.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/** Tells its listener when a touch stream becomes a drag along one direction, how far it goes, and how it ends. */
public class SwipeDetector {

    public interface Listener {
        void onDragStart();

        /**
         * displacement is signed and measured from the down point, not from the previous event.
         */
        void onDrag(float displacement);

        /** velocity in px per ms, positive down; fling when it is past the fling speed. */
        void onDragEnd(float velocity, boolean fling);
    }

    public enum Direction {
        VERTICAL;

        /**
         * VERTICAL measures along dy; dx is the cross axis that keeps sideways swipes from
         * starting a drag.
         */
        float getDisplacement(float dx, float dy) {
            return dy;
        }

        float getCrossDisplacement(float dx, float dy) {
            return dx;
        }
    }

    private final Listener mListener;
    private final Direction mDirection;
    private final int mTouchSlop;
    private final float mFlingVelocity;
    /**
     * Null outside a gesture, so a non-null tracker means a down was seen.
     */
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SwipeDetector(Context context, Listener listener, Direction direction) {
        mListener = listener;
        mDirection = direction;
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        // A release faster than 1 dp per ms is a fling.
        mFlingVelocity = context.getResources().getDisplayMetrics().density;
    }

    public boolean isDragging() {
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            // A down that comes without an earlier up or cancel recycles the old tracker first.
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
            }
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (mVelocityTracker == null) {
            // Events before any down are ignored.
            return false;
        }
        mVelocityTracker.addMovement(ev);
        float displacement = mDirection.getDisplacement(ev.getX() - mDownX, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A drag starts once the touch passes the slop, mostly along the direction.
                if (!mDragging && Math.abs(displacement) > mTouchSlop && Math.abs(displacement)
                        > Math.abs(mDirection.getCrossDisplacement(ev.getX() - mDownX, ev.getY() - mDownY))) {
                    // With a slop of 24 px, dx 10 and dy 30 start a drag; dx 40 and dy 30 do not
                    // yet.
                    mDragging = true;
                    mListener.onDragStart();
                }
                if (mDragging) {
                    mListener.onDrag(displacement);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Units of 1 ms give px per ms, the same units as mFlingVelocity. At density
                    // 3, a release above 3 px/ms is a fling.
                    mVelocityTracker.computeCurrentVelocity(1);
                    float velocity = mDirection.getDisplacement(mVelocityTracker.getXVelocity(),
                            mVelocityTracker.getYVelocity());
                    mDragging = false;
                    mListener.onDragEnd(velocity, Math.abs(velocity) > mFlingVelocity);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
