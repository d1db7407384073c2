/*
 * Lets a vertical swipe move the launcher toward the SEARCH state, with the launcher's
 * AppSearchTransition as the state handler. The swipe is intercepted only from HOME, outside edit
 * mode, and once the workspace page has settled. The checks in canInterceptTouch run
 * cheapest-first and stop at the first refusal.
 */
package app.appsearch;

import android.view.MotionEvent;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.StateHandler;
import com.android.launcher3.touch.SwipeDetector;

public class AppSearchTouchController extends com.android.launcher3.AbstractStateChangeTouchController {

    public AppSearchTouchController(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected LauncherState getTargetState() {
        return LauncherState.SEARCH;
    }

    @Override
    protected SwipeDetector.Direction getSwipeDirection() {
        return SwipeDetector.Direction.VERTICAL;
    }

    @Override
    protected StateHandler getStateHandler() {
        // This is the launcher's AppSearchTransition, whose getShiftRange reports
        // translationScale, the container's slide range.
        return mLauncher.getAppSearchTransition();
    }

    /**
     * Accepts the gesture only outside edit mode, on the home pages, with the pages at rest;
     * the first failing check returns false.
     */
    @Override
    protected boolean canInterceptTouch(MotionEvent ev) {

        if (mLauncher.isEditMode()) {
            return false;
        }

        if (!mLauncher.isInState(LauncherState.HOME)) {
            return false;
        }

        if (!mLauncher.getWorkspace().isPageSettled()) {
            return false;
        }

        return true;
    }
}
