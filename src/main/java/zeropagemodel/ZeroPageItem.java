package zeropagemodel;

import android.content.Context;

import app.widget4.AppWidgetCache;
import app.widget4.WidgetProviderInfo;

import java.util.UUID;

/**
 * A row of the widget (zero) page: a widget of one of the in-app kinds (type 0), or the button row
 * at the end of the list (type 1). The id is a UUID; the row's saved settings are keyed by it.
 */
public class ZeroPageItem {
    public final String id;
    public final int type;
    /** The widget's kind, its in-app provider; null for the button row. */
    public final WidgetProviderInfo info;
    public final WidgetProviderInfo widgetInfo;

    /** A new widget row of the given kind (WidgetProviderInfo.customId). */
    public ZeroPageItem(Context context, int kind) {
        this(UUID.randomUUID().toString(), context, kind);
    }

    public ZeroPageItem(String id, Context context, int kind) {
        this.id = id;
        this.type = 0;
        this.info = AppWidgetCache.findProvider(context, AppWidgetCache.getIdForWidgetId(context, kind));
        this.widgetInfo = info;
    }

    /** The button row. */
    ZeroPageItem() {
        this.id = UUID.randomUUID().toString();
        this.type = 1;
        this.info = null;
        this.widgetInfo = null;
    }
}
