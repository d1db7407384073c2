package app.widget4;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Parcel;

/**
 * A widget provider of the app's own (AppWidgetCache builds one per entry of the custom-widget xml
 * on the bytes of a parcelled system provider). customId is the widget kind, 1..24 as
 * WidgetType.fromId reads it; the photo kinds 10..12 open their configure activity to crop.
 */
public class WidgetProviderInfo extends AppWidgetProviderInfo implements com.android.launcher3.WidgetListEntry {
    public final int customId;
    public final boolean supportsCrop;
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;
    public String description;
    public String summary;
    public boolean hidden;
    public boolean pinned;
    /** A configure activity is set, and it opens when the widget is added (the photo kinds crop their photo). */
    public boolean hasConfigureActivity;
    public boolean configureOnAdd;

    public WidgetProviderInfo(Parcel parcel, boolean readSelf, int customId) {
        super(parcel);
        this.customId = customId;
        this.supportsCrop = customId >= 10 && customId <= 12;
        this.configureOnAdd = supportsCrop;
    }
}
