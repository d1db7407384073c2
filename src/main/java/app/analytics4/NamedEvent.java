package app.analytics4;

import android.content.Context;

/** An event with only its name (EventFactory.getInstance().create(name)); log sends it. */
public class NamedEvent extends BaseEvent {

    public NamedEvent(String name) {
        this.eventName = name;
    }

    public void log(Context context) {
        send(context);
    }
}
