package app.openads;

import android.app.Activity;

import java.util.Set;

/**
 * Used while ads are off: shows nothing on return to the app.
 */
public class DefaultAppOpenManager implements AppOpenManager {
    @Override
    public void onMoveToForeground() {
    }

    @Override
    public void setDialogTheme(int theme) {
    }

    @Override
    public void setExcludedActivities(Set<String> excluded) {
    }

    @Override
    public void markSkipNextForeground() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
