/*
 * Sends an impression named through setEventName with "_imp" appended ("banner" becomes
 * "banner_imp"), uses that name as its first-event key unless page tracking is on, and is dropped
 * whenever sending is enabled.
 */
package app.analytics4;

import android.content.Context;

import app.analytics3.AnalyticsCore;

public class ImpressionEvent extends BaseEvent {

    public ImpressionEvent()
    {

    }

    @Override
    protected String getEventKey()
    {
        if (AnalyticsCore.getInstance().isPageTracking()) return "";
        return eventName;
    }

    @Override
    public void send(Context context) {
        if (AnalyticsCore.getInstance().isSendEnabled()) return;
        super.send(context);
    }

    public ImpressionEvent setEventName(String value) {
        this.eventName = value + "_imp";
        return this;
    }

}
