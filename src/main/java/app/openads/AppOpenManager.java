package app.openads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;

/**
 * App-resume ad manager (ResumeAdsManager): fed the activity callbacks and the process
 * foreground event.
 */
public interface AppOpenManager extends Application.ActivityLifecycleCallbacks, app.core.StatusAdProvider {
    void onMoveToForeground();

    void setDialogTheme(int theme);

    void setExcludedActivities(Set<String> excluded);

    void markSkipNextForeground();

    boolean isShowing();

    @Override
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    default void onActivityDestroyed(Activity activity) {
    }
}
