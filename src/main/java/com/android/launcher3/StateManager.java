/*
 * Keeps the launcher's current state, drives the registered handlers into a new state and reports
 * the change to listeners. goToState asks the launcher whether to animate. goToStateAnimated then
 * cancels any running animation, tells listeners the change starts and sets the state. It then
 * either applies every handler at once or builds one AnimatorSet from all handlers' animations.
 * Listeners hear of completion right away for instant changes and at the animation's end for
 * animated ones, but never for a cancelled animation.
 */
package com.android.launcher3;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import anim.StateAnimationBuilder;
import anim.StatePropertySetter;

import java.util.ArrayList;

/** Holds the launcher's current state and tells its listeners when it changes. */
public class StateManager {

    public interface StateListener {
        default void onStateTransitionStart(LauncherState toState) {}

        default void onStateTransitionComplete(LauncherState finalState) {}

        default void onStateSet(LauncherState state) {}
    }

    /** How the handlers animate one state change. */
    public static class AnimationConfig {
        public long duration;

        public StatePropertySetter getPropertySetter(StateAnimationBuilder builder) {
            // A zero duration sets properties directly; any other duration gives an animated
            // setter of that length that feeds the builder.
            return duration == 0 ? StatePropertySetter.NO_ANIMATION
                    : new StatePropertySetter.AnimatedPropertySetter(duration, builder);
        }

        /** The whole change plays here; it is not split into parts. */
        public boolean playNonAtomicComponent() {
            return true;
        }
    }

    private final Launcher mLauncher;
    private final ArrayList<StateListener> mListeners = new ArrayList<>();
    private final ArrayList<StateHandler> mHandlers = new ArrayList<>();
    private LauncherState mState = LauncherState.HOME;
    private AnimatorSet mAnimation;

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

    public void addStateHandler(StateHandler handler) {
        mHandlers.add(handler);
    }

    /** Each handler's animation into the state, together; the state's own length when none moves. */
    public AnimatorSet createAnimationToNewState(LauncherState state, long duration) {
        StateAnimationBuilder builder = new StateAnimationBuilder();
        AnimationConfig config = new AnimationConfig();
        config.duration = duration;
        // Without this placeholder, handlers that add nothing would leave an empty set that ends
        // at once.
        builder.play(ValueAnimator.ofFloat(0f, 1f).setDuration(duration));
        for (StateHandler handler : mHandlers) {
            handler.setStateWithAnimation(state, builder, config);
        }
        return builder.build();
    }

    public void goToState(LauncherState state) {
        goToStateAnimated(state, !mLauncher.shouldSkipAnimation());
    }

    public void goToStateAnimated(LauncherState state, boolean animated) {
        // A running animation already goes to mState and reports its completion on its end.
        if (state == mState) {
            return;
        }
        if (mAnimation != null) {
            // Cancelling fires the old animation's cancel and end callbacks, so the interrupted
            // state never gets a completion report.
            mAnimation.cancel();
            mAnimation = null;
        }
        // Listeners are iterated over a copy, so a callback may add or remove listeners without
        // disturbing the loop.
        for (StateListener l : new ArrayList<>(mListeners)) {
            l.onStateTransitionStart(state);
        }
        LauncherState fromState = mState;
        mState = state;
        for (StateListener l : new ArrayList<>(mListeners)) {
            l.onStateSet(state);
        }
        // Going home takes as long as the way into the state it leaves.
        int duration = state == LauncherState.HOME ? fromState.transitionDuration : state.transitionDuration;
        // Leaving LIBRARY for HOME takes LIBRARY's 320 ms and animates; a length of 0, or
        // animation turned off, sets each handler directly and reports completion before
        // returning.
        if (!animated || duration == 0) {
            for (StateHandler handler : mHandlers) {
                handler.setState(state);
            }
            onTransitionComplete(state);
            return;
        }
        AnimatorSet anim = createAnimationToNewState(state, duration);
        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // The field is cleared only if it still points at this animation, so a newer
                // animation stored there is kept.
                if (mAnimation == animation) {
                    mAnimation = null;
                }
                if (!mCancelled) {
                    onTransitionComplete(state);
                }
            }
        });
        // Stored so that a later state change can cancel it.
        mAnimation = anim;
        anim.start();
    }

    private void onTransitionComplete(LauncherState state) {
        for (StateListener l : new ArrayList<>(mListeners)) {
            l.onStateTransitionComplete(state);
        }
    }
}
