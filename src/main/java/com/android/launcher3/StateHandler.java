package com.android.launcher3;

import anim.StateAnimationBuilder;

/** Moves one part of the launcher's screen into each state, at once or by the state change's animation. */
public abstract class StateHandler implements DeviceProfile.OnDeviceProfileChangeListener {

    protected final Launcher mLauncher;

    public StateHandler(Launcher launcher) {
        mLauncher = launcher;
    }

    public abstract void setState(LauncherState state);

    public abstract void setStateWithAnimation(LauncherState toState, StateAnimationBuilder builder,
            StateManager.AnimationConfig config);

    /** The drag, in px, that takes this part all the way from one state to the other. */
    public abstract float getShiftRange();
}
