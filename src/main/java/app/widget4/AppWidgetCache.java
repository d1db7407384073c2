/*
 * Keeps the app's own widget providers, read from an XML resource, in two static caches: a list of
 * provider infos and a map from each custom id to its component name. Each lookup calls
 * loadProviders when its cache is null, and clearCache forces a reload on the next call. Ids
 * handed out are -100 minus the custom id, which findProvider turns back into a map key; misses
 * return 0 or null. Each info starts from a parcelled system provider whose fields are then
 * overwritten from XML attributes.
 */
package app.widget4;

import app.ui.attrs.StyleableAttributeIds;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public abstract class AppWidgetCache {
    /**
     * Null until loadProviders succeeds, which sets this and providerIdMap together, both empty
     * when the profile has no installed providers.
     */
    private static List providers = null;
    /**
     * Maps each custom id from the XML to its provider's component name.
     */
    private static SparseArray providerIdMap = null;

    public static List getProviders(Context context) {
        if (providers == null) {
            loadProviders(context);
        }
        return providers;
    }

    /**
     * Treats i as a custom id: when present it returns -100 - i, e.g. 5 gives -105; otherwise 0.
     */
    public static int getIdForWidgetId(Context context, int i) {
        if (providerIdMap == null) {
            loadProviders(context);
        }
        int indexOfKey = providerIdMap.indexOfKey(i);
        if (indexOfKey >= 0) {
            return -100 - providerIdMap.keyAt(indexOfKey);
        }
        return 0;
    }

    public static int getIdForProvider(Context context, ComponentName componentName) {
        if (providerIdMap == null) {
            loadProviders(context);
        }
        int indexOfValue = -1;
        // Linear scan; the first equal component wins, then the same -100 - key encoding applies.
        for (int j = 0; j < providerIdMap.size(); j++) {
            if (providerIdMap.valueAt(j).equals(componentName)) {
                indexOfValue = j;
                break;
            }
        }
        if (indexOfValue >= 0) {
            return -100 - providerIdMap.keyAt(indexOfValue);
        }
        return 0;
    }

    public static WidgetProviderInfo findProvider(Context context, int i) {
        if (!(providerIdMap != null && providers != null)) {
            loadProviders(context);
        }
        // Inverts the encoding: -105 gives key 5. A miss from the id helpers passes 0, giving key
        // -100; unless that key exists the component is null, nothing matches and null is
        // returned.
        ComponentName componentName = (ComponentName) providerIdMap.get(-100 - i);
        Iterator it = providers.iterator();
        while (it.hasNext()) {
            WidgetProviderInfo widgetProviderInfo = (WidgetProviderInfo) it.next();
            if (widgetProviderInfo.provider.equals(componentName)) {
                return widgetProviderInfo;
            }
        }
        return null;
    }

    /** The in-app provider of the given component (a "#custom-widget-<id>" name), or null. */
    public static WidgetProviderInfo findProvider(Context context, ComponentName componentName) {
        return findProvider(context, getIdForProvider(context, componentName));
    }

    /**
     * Chains custom id to encoded id, then back to the provider info.
     */
    public static WidgetProviderInfo findProviderForWidget(Context context, int i) {
        return findProvider(context, getIdForWidgetId(context, i));
    }

    /**
     * Reads by index from StyleableAttributeIds.customWidget: spans default to 1, other ints and
     * resource ids to 0, booleans to false. The parcel must be rewound by the caller. The
     * component built from customId is the value the id map stores.
     */
    private static WidgetProviderInfo createProviderInfo(TypedArray typedArray, Parcel parcel, Context context) {
        int customId = typedArray.getInt(14, 0);
        WidgetProviderInfo widgetProviderInfo = new WidgetProviderInfo(parcel, false, customId);
        widgetProviderInfo.provider = new ComponentName(context.getPackageName(), "#custom-widget-" + customId);
        widgetProviderInfo.label = typedArray.getString(0);
        widgetProviderInfo.initialLayout = typedArray.getResourceId(4, 0);
        widgetProviderInfo.icon = typedArray.getResourceId(1, 0);
        widgetProviderInfo.previewImage = typedArray.getResourceId(6, 0);
        widgetProviderInfo.resizeMode = typedArray.getInt(7, 0);
        widgetProviderInfo.spanX = typedArray.getInt(10, 1);
        widgetProviderInfo.spanY = typedArray.getInt(13, 1);
        widgetProviderInfo.minSpanX = typedArray.getInt(11, 1);
        widgetProviderInfo.minSpanY = typedArray.getInt(12, 1);
        widgetProviderInfo.description = typedArray.getString(2);
        widgetProviderInfo.summary = typedArray.getString(3);
        String string = typedArray.getString(5);
        // TextUtils.isEmpty also covers a missing attribute; either way configure is null and
        // hasConfigureActivity false.
        widgetProviderInfo.configure = TextUtils.isEmpty(string) ? null : new ComponentName(context, string);
        widgetProviderInfo.hasConfigureActivity = widgetProviderInfo.configure != null;
        widgetProviderInfo.hidden = typedArray.getBoolean(9, false);
        widgetProviderInfo.pinned = typedArray.getBoolean(8, false);
        return widgetProviderInfo;
    }

    private static void loadProviders(Context context) {
        ArrayList arrayList = new ArrayList();
        SparseArray sparseArray = new SparseArray();
        List installedProvidersForProfile = AppWidgetManager.getInstance(context).getInstalledProvidersForProfile(android.os.Process.myUserHandle());
        // Without an installed provider there is no base to parcel, so both caches become empty
        // and the XML is not read.
        if (installedProvidersForProfile.isEmpty()) {
            providers = arrayList;
            providerIdMap = sparseArray;
            return;
        }
        // A parcelled system provider serves as the base for each custom provider
        Parcel obtain = Parcel.obtain();
        ((AppWidgetProviderInfo) installedProvidersForProfile.get(0)).writeToParcel(obtain, 0);
        try {
            XmlResourceParser xml = context.getApplicationContext().getResources().getXml(2132213763);
            try {
                int depth = xml.getDepth();
                while (true) {
                    int next = xml.next();
                    // In XmlPullParser, START_TAG is 2, END_TAG 3 and END_DOCUMENT 1; an end tag
                    // at or above the starting depth ends the walk.
                    if ((next == 3 && xml.getDepth() <= depth) || next == 1) {
                        break;
                    } else if (next == 2 && "widget".equals(xml.getName())) {
                        TypedArray obtainStyledAttributes = context.getApplicationContext().obtainStyledAttributes(Xml.asAttributeSet(xml), StyleableAttributeIds.customWidget);
                        // Rewound before each widget so every info is read from the same base
                        // bytes.
                        obtain.setDataPosition(0);
                        WidgetProviderInfo createProviderInfo = createProviderInfo(obtainStyledAttributes, obtain, context);
                        arrayList.add(createProviderInfo);
                        obtainStyledAttributes.recycle();
                        // A repeated custom id replaces the map entry, while the list keeps both
                        // infos.
                        sparseArray.put(createProviderInfo.customId, createProviderInfo.provider);
                    }
                }
            } catch (Throwable th) {
                if (xml != null) {
                    try {
                        xml.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            xml.close();
            obtain.recycle();
            providers = arrayList;
            providerIdMap = sparseArray;
        } catch (IOException | XmlPullParserException e) {
            // On a parse failure neither cache is assigned, so the next lookup tries loading
            // again.
            throw new RuntimeException(e);
        }
    }

    /**
     * The next lookup reloads from the system provider list and the XML.
     */
    public static void clearCache() {
        providers = null;
        providerIdMap = null;
    }
}
