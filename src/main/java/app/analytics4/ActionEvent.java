/*
 * Describes a user action by screen, type and name, kept in the inherited params bundle and filled
 * through chained setters. It is sent through the base flow, which logs it to Firebase and may
 * post a built AnalyticsEvent to the server.
 */
package app.analytics4;

import android.content.Context;

import analytics.event.AnalyticsEvent;
import app.analytics3.AnalyticsCore;
import app.analytics3.BundleJson;

import java.util.Set;

public class ActionEvent extends BaseEvent {

    private static final Set allowedKeys = setOf(
        "action_screen",
        "action_type",
        "action_name"
    );

    public ActionEvent() {
        this.eventName = "user_action_event";
    }

    @Override
    protected String getEventKey() {
        // An empty key turns off the is_first_event flag and its recording in the base logEvent.
        // Otherwise a screen "home" with name "share" gives "home|share", and a missing value
        // becomes "null", as in "null|share".
        if (AnalyticsCore.getInstance().isDumpEnabled()) return "";
        return params.getString("action_screen", "null") + '|'
            + params.getString("action_name", "null");
    }

    @Override
    public AnalyticsEvent buildEvent(Context context)
    {
        long install = AnalyticsCore.getFirstInstallTime(context);
        final long day = (System.currentTimeMillis() - install) / (1000 * 60 * 60 * 24);
        return new AnalyticsEvent.Builder(eventName)
            .setScreen(params.getString("action_screen"))
            .setActionType(params.getString("action_type"))
            .setActionName(params.getString("action_name"))
            .setActionDay((int) day)
            .setEventParams(BundleJson.bundleToJson(params))
            .build();
    }

    @Override
    public void send(Context context) {
        // While the core reports reporting enabled, the event is dropped before any logging or
        // server send.
        if (AnalyticsCore.getInstance().isReportEnabled()) return;
        super.send(context);
    }

    public ActionEvent setActionName(String value) {
        params.putString("action_name", value);
        return this;
    }

    public ActionEvent setActionScreen(String value) {
        params.putString("action_screen", value);
        return this;
    }

    public ActionEvent setActionType(String value) {
        params.putString("action_type", value);
        return this;
    }
}
