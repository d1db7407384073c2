package com.android.launcher3.appsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.appsearch.AppSearchCallbacks;

/**
 * The container that the search results and the settings page scroll in (root of SettingsBinding2).
 * A pull down past the top of its content moves the content with the finger (at half its speed):
 * onShow when the pull starts, onRelease when the finger lifts, onReset when the pull went past the
 * reset distance, onHide once the content is back in place.
 */
public class OverScrollLayout extends FrameLayout {

    private final int mTouchSlop;
    private final float mResetDistance;
    private AppSearchCallbacks mListener;
    private float mDownY;
    private boolean mPulling;

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mResetDistance = 48 * getResources().getDisplayMetrics().density;
    }

    public void setOnOverScrollListener(AppSearchCallbacks listener) {
        mListener = listener;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling && content != null
                && ev.getY() - mDownY > mTouchSlop && !content.canScrollVertically(-1)) {
            mPulling = true;
            if (mListener != null) {
                mListener.onShow();
            }
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!mPulling || content == null) {
            return super.onTouchEvent(ev);
        }
        float pull = Math.max(0f, ev.getY() - mDownY) / 2f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (mListener != null) {
                    mListener.onRelease();
                    if (pull >= mResetDistance) {
                        mListener.onReset();
                    }
                }
                content.animate().translationY(0f).withEndAction(() -> {
                    if (mListener != null) {
                        mListener.onHide();
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }
}
