/*
 * Collects ad placement, type, lifecycle event, unit id, revenue and currency into the params
 * bundle and sends them through BaseEvent, with a separate path for paid events. setAdEvent
 * records the event both in params and in lastEvent. send reads the params copy to choose the paid
 * path and lastEvent to decide whether revenue and currency stay in the bundle.
 */
package app.analytics4;

import android.content.Context;
import android.util.Log;

import analytics.event.AnalyticsEvent;
import app.analytics3.AnalyticsCore;
import app.analytics3.BundleJson;

import java.util.Set;

public class AdEvent extends BaseEvent {

    /**
     * Mirror of the last value passed to setAdEvent; send reads it when deciding whether to strip
     * the revenue fields.
     */
    private String lastEvent;

    private static final Set allowedKeys = setOf(
        "ad_place",
        "ad_type",
        "ad_event",
        "ad_unit_id",
        "ad_revenue",
        "currency",
        "ad_custom"
    );

    public AdEvent() {
        this.eventName = "user_ads_event";
    }

    @Override
    public AnalyticsEvent buildEvent(Context context)
    {
        long install = AnalyticsCore.getFirstInstallTime(context);
        final long day = (System.currentTimeMillis() - install) / (1000 * 60 * 60 * 24);
        return new AnalyticsEvent.Builder(eventName)
            .setAdPlace(params.getString("ad_place"))
            .setAdType(params.getString("ad_type"))
            .setAdEvent(params.getString("ad_event"))
            .setAdUnitId(params.getString("ad_unit_id"))
            .setActionDay((int) day)
            .setEventParams(BundleJson.bundleToJson(params))
            .build();
    }

    @Override
    public void send(Context context)
    {
        // With verbose on and ad_event "ad_paid", the event goes only to logEvent under
        // "ad_paid_event", and only when the core is inactive. The early return skips the crash
        // check, the field stripping and the base send, so no server post happens on this path.
        if (AnalyticsCore.getInstance().isVerboseEnabled()
            && "ad_paid".equals(params.getString("ad_event")))
        {
            // paid events are logged under their own name
            Log.d("AdsEvent", "push: independly");
            if (AnalyticsCore.getInstance().isActive()) Log.d("AdsEvent", "push: return");
            else {
                Log.d("AdsEvent", "push: not return");
                logEvent("ad_paid_event", context);
            }
            return;
        }

        // With crash reporting enabled, every event that reaches this point is dropped without
        // logging.
        if (AnalyticsCore.getInstance().isCrashEnabled()) return;

        // revenue and currency are only kept for paid events
        if (!"ad_paid".equals(lastEvent)) {
            params.remove("ad_revenue");
            params.remove("currency");
        }

        super.send(context);
    }

    public AdEvent setCurrency(String value) {
        params.putString("currency", value);
        return this;
    }

    public AdEvent setAdRevenue(double value) {
        // The stored value is divided by 1,000,000, so 2,500,000 becomes 2.5.
        params.putDouble("ad_revenue", value / 1000000);
        return this;
    }

    public AdEvent setAdEvent(String value) {
        params.putString("ad_event", value);
        lastEvent = value;
        return this;
    }

    public AdEvent setAdPlace(String value) {
        params.putString("ad_place", value);
        return this;
    }

    public AdEvent setAdType(String value) {
        params.putString("ad_type", value);
        return this;
    }

    public AdEvent setAdId(String value) { params.putString("ad_id", value); return this; }

    public AdEvent setAdUnitId(String value) {
        params.putString("ad_unit_id", value);
        return this;
    }

}
