package com.pritebex.fastlauncher.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ScreenTracker;

import java.util.ArrayList;

/**
 * A page of the launcher beside the home pages (the App Library, the widget page). It keeps the
 * ids of the child views that currently take touches, and turns a downward pull that starts where
 * its scroll view is at the top into swipe progress (pixels pulled) that the page acts on; when
 * the pull is let go, the progress settles back to 0.
 */
public abstract class BaseContainerView extends FrameLayout {

    private final ArrayList<Integer> touchTargets = new ArrayList<>();
    /** The launcher is moving this page in or out; transitionOpening tells which. */
    protected boolean transitionRunning;
    protected boolean transitionOpening;
    /** How far the current pull has gone, in pixels. */
    protected float progress;
    protected boolean scrollEnabled = true;
    /** A pull is under the finger. */
    protected boolean dragActive;
    protected final SettleController settleController = new SettleController();
    private final int touchSlop;
    private float downY;

    public BaseContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addTouchTarget(int id) {
        if (!touchTargets.contains(id)) {
            touchTargets.add(id);
        }
    }

    public void removeTouchTarget(int id) {
        touchTargets.remove(Integer.valueOf(id));
    }

    public boolean hasTouchTarget(int id) {
        return touchTargets.contains(id);
    }

    public RecyclerView.EdgeEffectFactory createEdgeEffectFactory() {
        return new RecyclerView.EdgeEffectFactory();
    }

    /** The list that scrolls the page's content, or null. */
    public RecyclerView getScrollView() {
        return null;
    }

    /** The page is about to be shown. */
    public void onPrepareShow() {
        setVisibility(View.VISIBLE);
    }

    /** The page's content is on screen: counted as an impression of its screen. */
    public void notifyContentShown() {
        if (this instanceof ScreenTracker) {
            ((ScreenTracker) this).trackImpression();
        }
    }

    /** The launcher starts moving this page in (opening) or out. */
    public void onTransitionStart(boolean opening) {
        transitionRunning = true;
        transitionOpening = opening;
    }

    /** The move has ended; progress is 1 with the page shown, 0 with it gone. */
    public void onTransitionEnd(float progress) {
        transitionRunning = false;
    }

    public void onSwipeProgress(float progress) {
    }

    public void onSwipeRelease(float progress) {
    }

    /** The content scrolled by dy while a pull was shown: the pull gives back that much. */
    protected void onContentScrolled(int dy) {
        progress = Math.max(0f, progress - dy);
        onSwipeProgress(progress);
    }

    private boolean isTouchOnTarget(MotionEvent ev) {
        for (int id : touchTargets) {
            View target = findViewById(id);
            if (target != null && target.getVisibility() == VISIBLE
                    && ev.getX() >= target.getLeft() && ev.getX() < target.getRight()
                    && ev.getY() >= target.getTop() && ev.getY() < target.getBottom()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragActive = false;
                break;
            case MotionEvent.ACTION_MOVE:
                RecyclerView scrollView = getScrollView();
                if (scrollEnabled && !dragActive && ev.getY() - downY > touchSlop && isTouchOnTarget(ev)
                        && (scrollView == null || !scrollView.canScrollVertically(-1))) {
                    settleController.cancel();
                    dragActive = true;
                    downY = ev.getY();
                }
                break;
        }
        return dragActive;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragActive) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                progress = Math.max(0f, ev.getY() - downY);
                onSwipeProgress(progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragActive = false;
                onSwipeRelease(progress);
                settleController.settle();
                break;
        }
        return true;
    }

    /** Brings the pull progress back to 0 after the finger has let go. */
    public class SettleController {
        private ValueAnimator animator;

        public boolean isSettling() {
            return animator != null && animator.isRunning();
        }

        void settle() {
            animator = ValueAnimator.ofFloat(progress, 0f).setDuration(200L);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                onSwipeProgress(progress);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animator = null;
                }
            });
            animator.start();
        }

        void cancel() {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /** The child view (a list) that scrolls the page's content takes touches. */
    public void setScrollableViewId(int id) {
        addTouchTarget(id);
    }

    /** The launcher's move of this page in or out has reached progress (0 gone, 1 shown). */
    public void onTransitionProgress(float progress) {
    }

    /** An action event of the page's screen. */
    public void logEvent(String action, String name) {
        if (this instanceof ScreenTracker) {
            ((ScreenTracker) this).pushAction(action, name);
        }
    }

    /** The page is shown: an impression of its screen. */
    public void trackScreen() {
        notifyContentShown();
    }
}
