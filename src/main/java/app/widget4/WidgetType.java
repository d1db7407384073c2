/*
 * Names the built-in widget kinds and maps each to its numeric widget ids, drawer color, and
 * drawer label and icon. fromId and getWidgetIds translate between ids and kinds in opposite
 * directions, and createWidgetInfo builds a drawer entry whose icon goes through the current icon
 * pack when one is set. Every switch on the instance uses ordinal, so reordering or inserting
 * constants shifts those mappings.
 */
package app.widget4;

import app.icon.model.IconModel;
import model.WidgetInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.android.launcher3.ThemeSettings;
import com.pritebex.fastlauncher.ext.IconPackRendererKt;

public enum WidgetType {
    CLOCK,
    CALENDAR,
    WEATHER,
    PHOTO,
    BATTERY,
    NONE,
    SUGGESTION,
    THEME;

    /**
     * Returns the label string id and icon id. Where two icons exist, a non-null iconModel picks
     * the mipmap and null the drawable; weather, photo and theme always use their mipmap, and NONE
     * gives a pair of nulls.
     */
    private Pair getLabelAndIconIds(IconModel iconModel) {
        Integer num;
        Integer num2;
        // Case numbers are ordinals in declaration order, 0 for CLOCK through 7 for THEME.
        switch (ordinal()) {
            case 0:
                num = Integer.valueOf((int) R.string.widget_drawer_label_clock);
                num2 = iconModel == null ? Integer.valueOf((int) R.drawable.ic_widget_drawer_clock) : Integer.valueOf((int) R.mipmap.ic_widget_drawer_clock);
                break;
            case 1:
                num = Integer.valueOf((int) R.string.widget_drawer_label_calendar);
                num2 = iconModel == null ? Integer.valueOf((int) R.drawable.ic_widget_drawer_calendar) : Integer.valueOf((int) R.mipmap.ic_widget_drawer_calendar);
                break;
            case 2:
                num = Integer.valueOf((int) R.string.widget_drawer_label_weather);
                num2 = Integer.valueOf((int) R.mipmap.ic_widget_drawer_weather);
                break;
            case 3:
                num = Integer.valueOf((int) R.string.widget_drawer_label_photo);
                num2 = Integer.valueOf((int) R.mipmap.ic_widget_dropdown_photos);
                break;
            case 4:
                num = Integer.valueOf((int) R.string.permission_battery);
                num2 = iconModel == null ? Integer.valueOf((int) R.drawable.ic_widget_battery) : Integer.valueOf((int) R.mipmap.ic_widget_battery);
                break;
            case 5:
            default:
                num2 = null;
                num = null;
                break;
            case 6:
                num = Integer.valueOf((int) R.string.suggested_widget_drawer_title);
                if (iconModel == null) {
                    num2 = Integer.valueOf((int) R.drawable.ic_widget_drawer_suggestion);
                } else {
                    num2 = Integer.valueOf((int) R.mipmap.ic_widget_drawer_suggestion);
                }
                break;
            case 7:
                num = Integer.valueOf((int) R.string.widget_drawer_label_theme);
                num2 = Integer.valueOf((int) R.mipmap.ic_widget_drawer_theme);
                break;
        }
        return Pair.create(num, num2);
    }

    /**
     * Ids 1 to 12 come in threes per kind, 13 is battery, 14 and 15 suggestion, and 22 to 24
     * theme; anything else, such as 0 or 16 to 21, is NONE. Example: 8 gives WEATHER.
     */
    public static WidgetType fromId(int i) {
        switch (i) {
            case 1:
            case 2:
            case 3:
                return CLOCK;
            case 4:
            case 5:
            case 6:
                return CALENDAR;
            case 7:
            case 8:
            case 9:
                return WEATHER;
            case 10:
            case 11:
            case 12:
                return PHOTO;
            case 13:
                return BATTERY;
            case 14:
            case 15:
                return SUGGESTION;
            default:
                switch (i) {
                    case 22:
                    case 23:
                    case 24:
                        return THEME;
                    default:
                        return NONE;
                }
        }
    }

    /**
     * Only clock, calendar and battery have their own color; every other kind gets transparent.
     */
    public int getColor(Context context) {
        switch (ordinal()) {
            case 0:
                return ContextCompat.getColor(context, (int) R.color.widget_drawer_clock);
            case 1:
                return ContextCompat.getColor(context, (int) R.color.widget_drawer_calendar);
            case 4:
                return ContextCompat.getColor(context, (int) R.color.widget_drawer_battery);
            default:
                return ContextCompat.getColor(context, (int) R.color.transparent);
        }
    }

    /**
     * Reads the current icon pack, resolves label and icon through getLabelAndIconIds and sets the
     * title. The icon is rendered through WidgetIcons only when a pack is set and the drawable
     * resolved, passing the target component's flattened name or an empty string.
     */
    public WidgetInfo createWidgetInfo(Context context, float scale) {
        WidgetInfo widgetInfo = new WidgetInfo("");
        IconModel iconModel = ThemeSettings.Companion.getInstance(context).getIconPack();
        Pair labelAndIconIds = getLabelAndIconIds(iconModel);
        String string = context.getString(((Integer) labelAndIconIds.first).intValue());
        Drawable drawable = ContextCompat.getDrawable(context, (Integer) labelAndIconIds.second);
        widgetInfo.title = string;
        Bitmap bitmap = null;
        // When the drawable does not resolve, iconBitmap stays unset.
        if (drawable != null) {
            Bitmap modelBitmap = iconModel == null ? null : WidgetIcons.renderWidgetIcon(context, drawable, string, iconModel, widgetInfo.getTargetComponent() != null ? widgetInfo.getTargetComponent().flattenToString() : "");
            // Fall back to the plain drawable icon when no bitmap could be made from the icon model
            if (modelBitmap == null) {
                // Passing null selects the non-pack icon, which for weather, photo and theme is
                // the same mipmap again.
                Drawable drawable2 = ContextCompat.getDrawable(context, (Integer) getLabelAndIconIds(null).second);
                if (drawable2 != null) {
                    bitmap = IconPackRendererKt.drawableToBitmap(drawable2);
                }
            } else {
                bitmap = modelBitmap;
            }
            widgetInfo.iconBitmap = bitmap;
        }
        return widgetInfo;
    }

    /**
     * Inverse of fromId: each id listed here maps back to this kind. Suggestion lists 15 before
     * 14, and NONE lists none.
     */
    public int[] getWidgetIds() {
        switch (ordinal()) {
            case 0:
                return new int[]{1, 2, 3};
            case 1:
                return new int[]{4, 5, 6};
            case 2:
                return new int[]{7, 8, 9};
            case 3:
                return new int[]{10, 11, 12};
            case 4:
                return new int[]{13};
            case 5:
            default:
                return new int[0];
            case 6:
                return new int[]{15, 14};
            case 7:
                return new int[]{22, 23, 24};
        }
    }
}
