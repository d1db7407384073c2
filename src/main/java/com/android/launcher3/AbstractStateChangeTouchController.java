/*
 * Subclasses choose the target state, swipe direction, state handler and when to intercept;
 * touches go to a SwipeDetector, which calls back onDragStart, onDrag and onDragEnd. onDragStart
 * builds the state animation and must run before onDrag, which seeks that animation by progress.
 * onDragEnd drops it and either commits to the target state or starts a new animation back to the
 * state the drag began in.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.MotionEvent;

import com.android.launcher3.touch.SwipeDetector;

/**
 * Turns a swipe into a change to its target state: the state's animation follows the finger,
 * and on release it runs on to the target (past half way, or flung towards it) or back.
 */
public abstract class AbstractStateChangeTouchController implements SwipeDetector.Listener {

    protected final Launcher mLauncher;
    protected final SwipeDetector mDetector;
    private boolean mNoIntercept;
    private LauncherState mFromState;
    private AnimatorSet mCurrentAnimation;
    private long mDuration;
    private float mProgressMultiplier;
    private float mProgress;

    public AbstractStateChangeTouchController(Launcher launcher) {
        mLauncher = launcher;
        // getSwipeDirection is abstract and is called from this constructor, so subclasses must
        // answer it before their own fields are set.
        mDetector = new SwipeDetector(launcher, this, getSwipeDirection());
    }

    protected abstract LauncherState getTargetState();

    protected abstract SwipeDetector.Direction getSwipeDirection();

    protected abstract StateHandler getStateHandler();

    protected abstract boolean canInterceptTouch(MotionEvent ev);

    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The decision is made once per gesture, on ACTION_DOWN, and holds for the rest of its
            // events.
            mNoIntercept = !canInterceptTouch(ev);
        }
        if (mNoIntercept) {
            return false;
        }
        onControllerTouchEvent(ev);
        // Intercepts only once the detector reports that a drag is in progress.
        return mDetector.isDragging();
    }

    public boolean onControllerTouchEvent(MotionEvent ev) {
        return mDetector.onTouchEvent(ev);
    }

    @Override
    public void onDragStart() {
        StateManager stateManager = mLauncher.getStateManager();
        mFromState = stateManager.getState();
        mDuration = getTargetState().transitionDuration;
        mCurrentAnimation = stateManager.createAnimationToNewState(getTargetState(), mDuration);
        // The animation is played by hand, so its listeners hear of its start here.
        for (Animator anim : mCurrentAnimation.getChildAnimations()) {
            for (Animator.AnimatorListener listener : anim.getListeners() == null
                    ? new java.util.ArrayList<Animator.AnimatorListener>() : anim.getListeners()) {
                listener.onAnimationStart(anim);
            }
        }
        // Progress is displacement over the shift range: with a 1000 px range, a 400 px drag gives
        // 0.4 and seeks to 40% of the duration.
        mProgressMultiplier = 1f / getStateHandler().getShiftRange();
        mProgress = 0f;
    }

    @Override
    public void onDrag(float displacement) {
        mProgress = Math.max(0f, Math.min(1f, displacement * mProgressMultiplier));
        mCurrentAnimation.setCurrentPlayTime((long) (mProgress * mDuration));
    }

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        // A fling is decided by the sign of its velocity alone; otherwise, progress 0.6 commits
        // and 0.4 returns.
        boolean toTarget = fling ? velocity > 0 : mProgress > 0.5f;
        for (Animator anim : mCurrentAnimation.getChildAnimations()) {
            for (Animator.AnimatorListener listener : anim.getListeners() == null
                    ? new java.util.ArrayList<Animator.AnimatorListener>() : anim.getListeners()) {
                listener.onAnimationEnd(anim);
            }
        }
        mCurrentAnimation = null;
        if (toTarget) {
            mLauncher.getStateManager().goToState(getTargetState());
        } else {
            mLauncher.getStateManager().createAnimationToNewState(mFromState, mDuration).start();
        }
    }
}
