package com.android.launcher3;

import android.animation.ValueAnimator;

import java.util.ArrayList;

/** Holds the launcher's current state and tells its listeners when it changes. */
public class StateManager {

    public interface StateListener {
        default void onStateTransitionStart(LauncherState toState) {}

        default void onStateTransitionComplete(LauncherState finalState) {}

        default void onStateSet(LauncherState state) {}
    }

    private final Launcher mLauncher;
    private final ArrayList<StateListener> mListeners = new ArrayList<>();
    private LauncherState mState = LauncherState.HOME;
    private ValueAnimator mAnimation;

    public StateManager(Launcher launcher) {
        mLauncher = launcher;
    }

    public LauncherState getState() {
        return mState;
    }

    public void addStateListener(StateListener listener) {
        mListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        mListeners.remove(listener);
    }

    public void goToState(LauncherState state) {
        goToStateAnimated(state, !mLauncher.shouldSkipAnimation());
    }

    public void goToStateAnimated(LauncherState state, boolean animated) {
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
        if (state == mState) {
            return;
        }
        for (StateListener l : new ArrayList<>(mListeners)) {
            l.onStateTransitionStart(state);
        }
        mState = state;
        for (StateListener l : new ArrayList<>(mListeners)) {
            l.onStateSet(state);
        }
        if (!animated || state.transitionDuration == 0) {
            onTransitionComplete(state);
            return;
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(state.transitionDuration);
        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (mAnimation == animation) {
                    mAnimation = null;
                }
                if (!mCancelled) {
                    onTransitionComplete(state);
                }
            }
        });
        mAnimation = anim;
        anim.start();
    }

    private void onTransitionComplete(LauncherState state) {
        for (StateListener l : new ArrayList<>(mListeners)) {
            l.onStateTransitionComplete(state);
        }
    }
}
