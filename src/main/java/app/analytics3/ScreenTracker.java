/*
 * ScreenTracker is a mixin for activities and fragments that reports screen impressions and button
 * actions through EventFactory. Implementers supply getContext and getScreen, and most paths do
 * nothing when either is null. pushImpression defers the send until the lifecycle owner is resumed
 * and removes the screen name when that owner is destroyed. pushEventName sends a timer event with
 * the previous screen and the elapsed time, updates the shared screen name, background time and
 * resume time, then sends an impression and a batch record.
 */
package app.analytics3;

import android.content.Context;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.analytics4.EventFactory;

public interface ScreenTracker {
    default void trackImpression() {
        pushImpression(null);
    }

    default void pushAction(String input, String output) {
        pushActionEvent(input, output, null);
    }

    default void pushActionEvent(String input, String output, String extra) {
        // Both values are needed, so no action or counter event is sent without them.
        if (getContext() == null || getScreen() == null) return;

        Context context = getContext();

        EventFactory.actionEvent().setActionScreen(getScreen()).setActionType(input).setActionName(output).send(context);

        // The counter event is guarded on its own, so its failure only logs and leaves the action
        // event already sent.
        try {
            EventFactory.createCounter().setScreenName(getScreen()).setButtonName(output).setOverlayName(extra).build().send(context);
        } catch (Exception e) {
            Log.d("EventScreen", "pushActionEvent: " + e.getMessage());
        }
    }

    /**
     * Runs from the destroy callback set in pushImpression. It drops this screen from the shared
     * name set that pushEventName checks before sending.
     */
    private void removeScreenName() {
        AnalyticsCore.getInstance().logDebug("EventScreen", "removeScreenName: " + getScreen());

        app.ads.revenue.ScreenTracker.INSTANCE.removeScreenName(getScreen());
    }

    private void pushImpressionOnResume(String screen, String output) {
        AnalyticsCore.getInstance().logDebug("EventScreen", "pushImpEvent: resume " + this);

        // Anything that is not a ComponentActivity is cast to Fragment, so implementers are
        // expected to be one of the two. An activity sends only if it is neither destroyed nor
        // finishing, and a fragment only if it is visible, added and resumed.
        if (this instanceof ComponentActivity) {
            ComponentActivity activity = (ComponentActivity) this;

            if (!activity.isDestroyed() && !activity.isFinishing()) {
                // When useButtonScreen is true, getButtonScreen replaces output as the button
                // name.
                pushEventName(screen, useButtonScreen() ? getButtonScreen() : output);
            }
        } else {
            Fragment f = (Fragment) this;

            if (!f.isHidden() && f.isAdded() && f.isResumed()) {
                pushEventName(screen, useButtonScreen() ? getButtonScreen() : output);
            }
        }
    }

    default void pushImpression(String output) {
        AnalyticsCore.getInstance().logDebug("EventScreen", "pushImpEvent: " + this);

        if (getContext() == null) {
            AnalyticsCore.getInstance().logDebug("EventScreen", "pushImpEvent: skip context null");
            return;
        }

        String screen = getScreen();

        if (screen == null) {
            AnalyticsCore.getInstance().logDebug("EventScreen", "pushImpEvent: skip current screen null");
            return;
        }

        LifecycleOwner lifecycleOwner = null;

        // A fragment prefers its view lifecycle. getViewLifecycleOwner throws when no view exists,
        // so the fragment itself is used instead.
        if (this instanceof ComponentActivity) {
            lifecycleOwner = (ComponentActivity) this;
        } else if (this instanceof Fragment) {
            try {
                lifecycleOwner = ((Fragment) this).getViewLifecycleOwner();
            } catch (Exception e) {
                lifecycleOwner = (Fragment) this;
            }
        }

        // On success it returns, so the impression is sent only from the resume callback. If
        // registration throws, or this is neither type, the impression is sent immediately below.
        if (lifecycleOwner != null) {
            try {
                app.ads.revenue.ScreenTracker.INSTANCE.runWhenResumed(lifecycleOwner, () -> {
                    pushImpressionOnResume(screen, output);
                });
                app.ads.revenue.ScreenTracker.INSTANCE.runOnDestroy(lifecycleOwner, this::removeScreenName);
                return;
            } catch (Exception e) {
                Log.e("EventScreen", "Error occurred", e);
            }
        }

        pushEventName(screen, output);
    }

    default void pushEventName(String input, String output) {
        try {
            // A matching entry in the shared set is consumed. The screen name or "resume" is
            // removed, and this impression is skipped exactly once.
            if (app.ads.revenue.ScreenTracker.INSTANCE.getScreenNames().contains(getScreen())) {
                app.ads.revenue.ScreenTracker.INSTANCE.removeScreenName(getScreen());

                AnalyticsCore.getInstance().logDebug("EventScreen", "pushEventName: skip by contain screen");
                return;
            }

            if (app.ads.revenue.ScreenTracker.INSTANCE.getScreenNames().contains("resume")) {
                app.ads.revenue.ScreenTracker.INSTANCE.removeScreenName("resume");

                AnalyticsCore.getInstance().logDebug("EventScreen", "pushEventName: skip by contain resume");
                return;
            }

            if (getContext() == null) {
                AnalyticsCore.getInstance().logDebug("EventScreen", "pushEventName: context null");
                return;
            }

            String lastScreen = app.ads.revenue.ScreenTracker.INSTANCE.getScreenName();
            long backgroundTime = app.ads.revenue.ScreenTracker.INSTANCE.getBackgroundTime();
            long backgroundTimeDuration = 0;

            // A stamp at or below zero leaves the duration at 0, so the start time is now. With a
            // stamp of 1000 and now at 6000, the duration is 5000 and the start time works out to
            // 1000, which is the stamp itself.
            if (backgroundTime > 0L) {
                backgroundTimeDuration = System.currentTimeMillis() - backgroundTime;
            }

            // If the last screen is empty or equal to the current one, "moveToBackground" is
            // reported as the previous screen.
            if (!lastScreen.isEmpty() && !lastScreen.equals(getScreen())) {
                EventFactory.createTimer().setScreenName(input).setPrevScreenName(lastScreen).setButtonName(output).setStartTime(System.currentTimeMillis() - backgroundTimeDuration).setPauseTime(app.ads.revenue.ScreenTracker.INSTANCE.getResumeTime()).build().send(getContext().getApplicationContext());
            } else {
                EventFactory.createTimer().setScreenName(input).setPrevScreenName("moveToBackground").setButtonName(output).setStartTime(System.currentTimeMillis() - backgroundTimeDuration).setPauseTime(app.ads.revenue.ScreenTracker.INSTANCE.getResumeTime()).build().send(getContext().getApplicationContext());
            }

            // The shared state is reset only after the timer is sent, so the next timer measures
            // from this impression.
            app.ads.revenue.ScreenTracker.INSTANCE.setResumeTime(0L);
            app.ads.revenue.ScreenTracker.INSTANCE.setBackgroundTime(System.currentTimeMillis());
            app.ads.revenue.ScreenTracker.INSTANCE.updateScreenName(input);

            EventFactory.impressionEvent().setEventName(getScreen()).send(getContext().getApplicationContext());
            EventFactory.createBatch().record(getContext().getApplicationContext(), getScreen());

            AnalyticsCore.getInstance().logDebug("EventScreen", "pushEventName: push success " + getScreen() + " " + lastScreen);
        } catch (Exception e) {
            // Any exception is logged and swallowed, and the steps after the failing one are
            // skipped.
            Log.d("EventScreen", "pushEventName: " + e.getMessage(), e);
        }
    }

    /**
     * Defaults give no button-name override, allow ads and do not block them.
     */
    default String getButtonScreen() {
        return null;
    }

    default boolean useButtonScreen() {
        return false;
    }

    Context getContext();

    default String getDefaultAdPlacement() {
        return "";
    }

    default boolean isAdsAllowed() {
        return true;
    }

    default boolean isAdsBlocked() {
        return false;
    }

    String getScreen();
}
