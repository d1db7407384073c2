/*
 * Base for analytics events: subclasses set eventName and fill the params bundle, then send routes
 * the event to Firebase through logEvent and, in legacy mode, to the server through sendToServer.
 * logEvent adds active_day, app_run_count and, when getEventKey is non-empty, is_first_event to
 * params before logging. Because of that, a later buildEvent serializes those keys too. Server
 * failures fall back to a local EventDatabase cache.
 */
package app.analytics4;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.event.AnalyticsEvent;
import analytics.event.ApiStatus;
import app.analytics3.AnalyticsCore;
import app.analytics3.BundleJson;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import storage.EventDatabase;
import api.EventService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseEvent {

    protected String eventName = "";
    protected Bundle params = new Bundle();
    /**
     * Names of the keys that logEvent writes into params itself.
     */
    private static final Set reservedKeys;

    static {
        Set s = new HashSet();
        s.add("active_day");
        s.add("app_run_count");
        s.add("is_first_event");
        reservedKeys = Collections.unmodifiableSet(s);
    }

    protected static Set setOf(String ...values) {
        Set s = new HashSet();
        Collections.addAll(s, values);
        return Collections.unmodifiableSet(s);
    }

    private void cacheEvent(Context context, AnalyticsEvent event)
    {
        EventDatabase.getInstance(context).insert(event);
        Log.d("BaseEvent", "cache Event to local -- " + event.eventName);
    }

    /**
     * The default empty key means no first-event flag is set or recorded; subclasses return a
     * non-empty key to turn it on.
     */
    protected String getEventKey()
    {
        return "";
    }

    public AnalyticsEvent buildEvent(Context context)
    {
        long install = AnalyticsCore.getFirstInstallTime(context);
        // Whole days since first install, from integer division of milliseconds by 86,400,000, so
        // 36 hours gives 1.
        final long day = (System.currentTimeMillis() - install) / (1000 * 60 * 60 * 24);
        return new AnalyticsEvent.Builder(eventName)
            .setActionDay((int) day)
            .setEventParams(BundleJson.bundleToJson(params))
            .build();
    }

    public void send(Context context)
    {
        if (TextUtils.isEmpty(eventName)) {
            Log.e("BaseEvent", "EventName cannot be empty");
            return;
        }

        // An inactive core logs to Firebase, while an active one only writes the debug line. The
        // legacy server send below runs in both cases.
        if (!AnalyticsCore.getInstance().isActive()) {
            pushEvent(context);
            if (AnalyticsCore.getInstance().isLoggingEnabled())
            {
                Log.d("BaseEvent", "push: " + eventName + " " + params.toString());
            }
        } else {
            Log.d("BaseEvent", "push: " + eventName + " " +  params.toString());
        }

        if (AnalyticsCore.getInstance().isLegacyMode()) {
            sendToServer(context);
        }
    }

    public void pushEvent(Context context) {
        logEvent(eventName, context);
    }

    public void logEvent(String name, Context context)
    {
        try {
            long install = AnalyticsCore.getFirstInstallTime(context);
            final long day = (System.currentTimeMillis() - install) / (1000 * 60 * 60 * 24);
            params.putString("active_day", String.valueOf((int) day));
            params.putString("app_run_count", String.valueOf(AnalyticsCore.getInstance().getAppRunCount()));
            String eventKey = getEventKey();
            if (!TextUtils.isEmpty(eventKey)) {
                // The flag is read before recordFirstEvent, so it reflects the state before this
                // event is logged. Recording after the Firebase call means a throwing log call
                // jumps to the catch and never marks the key as seen.
                params.putBoolean("is_first_event", AnalyticsCore.getInstance().isFirstEvent(eventKey));
            }

            FirebaseAnalytics.getInstance(context).logEvent(name, params);

            if (!TextUtils.isEmpty(eventKey)) {
                AnalyticsCore.getInstance().recordFirstEvent(context, eventKey);
            }

            // Listeners get the same bundle Firebase received, extra keys included.
            AnalyticsCore.getInstance().notifyListeners(context, name, params);
        } catch (Exception e) {
            Log.e("BaseEvent", "push: error", e);
        }

    }

    public void sendToServer(Context context) {
        try {
            final AnalyticsEvent event = buildEvent(context);
            if (event == null) return;
            // events the server does not accept are cached locally
            EventService.getInstance().sendEvent(event).enqueue(new Callback<ApiStatus>() {
                @Override
                public void onResponse(Call<ApiStatus> call, Response<ApiStatus> response) {
                    ApiStatus body = response.body();
                    // A null body, from an error status or an empty response, counts as a failure,
                    // and the event is cached just as on a network failure.
                    if (body != null) {
                        Log.i("BaseEvent", "send event response" + response.body());
                    } else {
                        Log.e("BaseEvent", "send event response" + response.errorBody());
                        cacheEvent(context, event);
                    }
                }

                @Override
                public void onFailure(Call<ApiStatus> call, Throwable t) {
                    Log.e("BaseEvent", "send event response error: ", t);
                    cacheEvent(context, event);
                }
            });
        } catch (Exception e) {
            Log.e("BaseEvent", "send event error: ", e);
        }
    }
}
