/*
 * Static methods each return a fresh instance of one event type. A shared anonymous subclass
 * returned by getInstance offers create and event, both of which construct a NamedEvent from the
 * given name.
 */
package app.analytics4;

import app.ads.revenue.AdImpressionEvent;
import app.ads.revenue.BatchEvent;
import app.ads.revenue.ButtonClickEvent;
import app.ads.revenue.ConfigEvent;
import app.ads.revenue.LogEvent;
import app.ads.revenue.ScreenExitEvent;
import app.ads.revenue.ScreenShowEvent;

public abstract class EventFactory {

    public static AdImpressionEvent createEventParams(String placementId) {
        return new AdImpressionEvent(placementId);
    }

    public static BatchEvent createBatch() {
        return new BatchEvent();
    }

    public static ButtonClickEvent createCounter() {
        return new ButtonClickEvent();
    }

    public static LogEvent createLog() {
        return new LogEvent();
    }

    public static ScreenExitEvent createStore() {
        return new ScreenExitEvent();
    }

    public static ScreenShowEvent createTimer() {
        return new ScreenShowEvent();
    }

    public static app.analytics4.ActionEvent actionEvent() {
        return new app.analytics4.ActionEvent();
    }

    public static app.analytics4.AdEvent adEvent() {
        return new app.analytics4.AdEvent();
    }

    public static ConfigEvent config() {
        return new ConfigEvent();
    }

    public static app.analytics4.ImpressionEvent impressionEvent() {
        return new app.analytics4.ImpressionEvent();
    }

    /**
     * An empty anonymous subclass makes the abstract class instantiable for the single shared
     * instance.
     */
    private static final EventFactory INSTANCE = new EventFactory() { };

    public static EventFactory getInstance() {
        return INSTANCE;
    }

    public NamedEvent create(String name) {
        return new NamedEvent(name);
    }

    public NamedEvent event(String name) {
        // Delegates to create, so both names build the same kind of event.
        return create(name);
    }
}
