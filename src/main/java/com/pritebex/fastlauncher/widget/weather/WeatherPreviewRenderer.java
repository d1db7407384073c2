/*
 * Draws weather widget preview bitmaps in three sizes: a 1087×1087 "larger" one with header,
 * hourly row and five day rows, a 1087×512 "wide" one with header and hourly row, and a 512×512
 * "small" one with the header only. Each size has two versions: one fills in fixed sample values
 * and the other reads ItemWeather and ItemCity. Every method makes its own Canvas and two Paints,
 * so no state is shared between calls. Text goes through one Paint and bitmaps through the other,
 * whose SRC_IN color filter is set only when the widget has a background. Cell drawing, icons and
 * text formatting are passed on to WeatherUtils, and both larger versions end by clipping the
 * result with an asset mask.
 */
package com.pritebex.fastlauncher.widget.weather;

import app.ui.FontProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.LauncherFlags;
import com.lanrivio.weather.WeatherUtils;
import com.lanrivio.weather.model.ItemCity;
import com.lanrivio.weather.model.ItemDaily;
import com.lanrivio.weather.model.ItemHourly;
import com.lanrivio.weather.model.ItemWeather;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.widget.custom.CustomWidgetColors;

import app.icon.model.IconModel;

import java.util.Calendar;
import java.util.Iterator;

/**
 * Declared abstract and holding only static members, so callers use it as a set of drawing
 * routines, not as an object with state.
 */
public abstract class WeatherPreviewRenderer {
    /**
     * Log tag used by the per-day debug log in the data-driven larger preview.
     */
    public static final String TAG = "d";

    /**
     * Draws one daily row at vertical offset top. The larger preview passes top = dayIndex × 91 +
     * 610, so five rows start at 610, 701, 792, 883 and 974.
     */
    private static void drawDailyItem(Context context, Canvas canvas, Paint paint, Paint iconPaint, int top, ItemDaily itemDaily) {
        WeatherUtils.drawDailyItem(context, canvas, paint, iconPaint, top, itemDaily);
    }

    /**
     * Sample counterpart of drawDailyItem: it receives a Calendar instead of an ItemDaily, and the
     * caller moves that Calendar forward one day between rows.
     */
    private static void drawPlaceholderDay(Context context, Canvas canvas, Paint paint, Paint iconPaint, int top, Calendar calendar) {
        WeatherUtils.drawPlaceholderDay(context, canvas, paint, iconPaint, top, calendar);
    }

    /**
     * Draws one hourly cell. Callers pass x = cellIndex × 181, a y of 316 (larger) or 260 (wide),
     * and shift 0.
     */
    private static void drawForecastCell(Canvas canvas, Paint paint, Paint iconPaint, int x, int y, int shift, String label, String temperature, Bitmap icon) {
        WeatherUtils.drawForecastCell(canvas, paint, iconPaint, x, y, shift, label, temperature, icon);
    }

    /**
     * The text is found from weatherCode, not passed in. Larger and wide previews use width 800
     * and two lines, right-aligned at x 1032. The small preview uses width 446 and one line at x
     * 54.
     */
    private static void drawWrappedText(Context context, int weatherCode, int width, int maxLines, Paint paint, Canvas canvas, float x, float y) {
        WeatherUtils.drawWrappedText(context, weatherCode, width, maxLines, paint, canvas, x, y);
    }

    public static Drawable getWeatherDrawable(Context context, int weatherCode) {
        return WeatherUtils.getWeatherDrawable(context, weatherCode);
    }

    public static Bitmap getWeatherIcon(Context context, int weatherCode) {
        return WeatherUtils.getWeatherIcon(context, weatherCode);
    }

    /**
     * Unlike getWeatherIcon, this also takes the cell's hour of day. The wide previews use it for
     * their hourly cells, and the larger previews do not.
     */
    public static Bitmap getWeatherIconForTime(Context context, int weatherCode, int hour) {
        return WeatherUtils.getWeatherIconForTime(context, weatherCode, hour);
    }

    // Preview drawn with fixed sample values
    public static Bitmap getLarger(Context context, IconModel iconModel) {
        // The sample hourly loop below steps cells by 181 pixels, so the seventh cell starts at
        // 1086, the last column of this 1087-pixel width.
        Bitmap bitmap = Bitmap.createBitmap(1087, 1087, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // paint draws text and lines, while iconPaint draws bitmaps, so icon filters never
        // recolor text.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The adaptive color is used for ordinary text and for icons whose code is not
        // highlighted.
        int widgetAdaptiveColor = CustomWidgetColors.getWidgetAdaptiveColor(context, iconModel, R.color.fontColor, R.color.fontColor, R.color.defaultText);
        // The tint color is used for the city title, for icons with a highlighted code, and for
        // sunrise and sunset icons.
        int widgetTintOrDefault = CustomWidgetColors.getWidgetTintOrDefault(context, iconModel, R.color.fontColor);
        // When this is false, iconPaint never gets a color filter, so every icon is drawn in its
        // own colors.
        boolean hasBackground = CustomWidgetColors.hasWidgetBackground(iconModel);
        // Color and SRC_IN filter are always changed together on this paint. With SRC_IN, glyphs
        // take the filter's color, so the filter has to match setColor as well.
        paint.setColorFilter(new PorterDuffColorFilter(widgetAdaptiveColor, Mode.SRC_IN));
        paint.setColor(widgetAdaptiveColor);
        paint.setTextSize(46.0f);
        paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_regular));
        // The city title is drawn in the tint color, and the adaptive color is restored right
        // after it, so all later text uses that.
        paint.setColor(widgetTintOrDefault);
        paint.setColorFilter(new PorterDuffColorFilter(widgetTintOrDefault, Mode.SRC_IN));
        canvas.drawText("Hanoi", 55.0f, 90.0f, paint);
        paint.setColor(widgetAdaptiveColor);
        paint.setColorFilter(new PorterDuffColorFilter(widgetAdaptiveColor, Mode.SRC_IN));
        if (hasBackground) {
            int iconColor;
            // Every sample icon uses weather code 0, so this choice comes out the same for each
            // icon in the sample preview.
            if (isHighlightedCode(0)) {
                iconColor = widgetTintOrDefault;
            } else {
                iconColor = widgetAdaptiveColor;
            }
            iconPaint.setColorFilter(new PorterDuffColorFilter(iconColor, Mode.SRC_IN));
        }
        // A 55×55 icon in the top-right corner, scaled from the bitmap's full size into this Rect.
        canvas.drawBitmap(getWeatherIcon(context, 0), null, new Rect(970, 60, 1025, 115), iconPaint);
        paint.setTextSize(43.0f);
        // Right alignment makes x 1032 the right edge of both the description and the high/low
        // line.
        paint.setTextAlign(Align.RIGHT);
        drawWrappedText(context, 0, 800, 2, paint, canvas, 1032.0f, 120.0f);
        // The "H:" and "L:" prefixes are literals here. The wide previews take them from string
        // resources instead.
        canvas.drawText("H:" + formatTemperature(context, 25.0f) + " L:" + formatTemperature(context, 18.0f), 1032.0f, 225.0f, paint);
        Calendar calendar = Calendar.getInstance();
        // Sample hourly temperatures
        int[] sampleTemperatures = new int[]{18, 19, 20, 20, 23, 23, 25, 24, 24, 23, 22, 22, 22, 20, 20, 20, 20, 20, 19, 19, 18, 18};
        // The sample row starts at hour 8 on today's date.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        // Starting at -1 and incrementing first makes the first cell index 0, at x = 0.
        int cellIndex = -1;
        // The loop breaks at the seventh cell (cellIndex = 6, x = 6 × 181 = 1086). Only
        // sampleTemperatures[1] to [7] are shown: 19, 20, 20, 23, 23, 25, 24.
        for (int sampleIndex = 0; sampleIndex < 20; sampleIndex++) {
            cellIndex++;
            String hourLabel = LauncherFlags.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
            if (hasBackground) {
                iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(0) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
            }
            drawForecastCell(canvas, paint, iconPaint, cellIndex * 181, 316, 0, hourLabel, formatTemperature(context, (float) sampleTemperatures[sampleIndex + 1]), getWeatherIcon(context, 0));
            if (cellIndex == 6) {
                break;
            }
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Same -1 start as the hourly row: the five rows get dayIndex 0 to 4 and start at 610,
        // 701, 792, 883 and 974.
        int dayIndex = -1;
        for (int row = 0; row < 10; row++) {
            dayIndex++;
            if (hasBackground) {
                iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(0) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
            }
            // The calendar still holds the last hourly cell's time, 14:00 today, so the first
            // placeholder row is built from today's date.
            drawPlaceholderDay(context, canvas, paint, iconPaint, dayIndex * 91 + 610, calendar);
            // Adding 1 to DAY_OF_WEEK moves the calendar to the next date.
            calendar.add(Calendar.DAY_OF_WEEK, 1);
            if (dayIndex == 4) {
                break;
            }
        }
        // The large current temperature comes last among the texts. Its alignment goes back to
        // LEFT because the header texts set RIGHT.
        paint.setTextSize(140.0f);
        paint.setTextAlign(Align.LEFT);
        paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_bold));
        canvas.drawText(formatTemperature(context, 20.0f), 55.0f, 235.0f, paint);
        paint.setColor(context.getResources().getColor(R.color.background));
        // These two dividers split the canvas into header (above 296), hourly row (296–590) and
        // daily list (below 590).
        canvas.drawLine(55.0f, 296.0f, 1032.0f, 296.0f, paint);
        canvas.drawLine(55.0f, 590.0f, 1032.0f, 590.0f, paint);
        // The mask is stretched over the whole canvas. With DST_IN, each pixel drawn so far keeps
        // only as much alpha as the mask has at that point, so this step must come after all other
        // drawing.
        Bitmap mask = LauncherFlags.loadAssetBitmap(context, "preview/preview_larger_weather.png");
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        // Clears the transfer mode so the paint does not keep masking if it were drawn with again.
        paint.setXfermode(null);
        return bitmap;
    }

    public static Bitmap getLarger(Context context, ItemWeather itemWeather, ItemCity itemCity, IconModel iconModel) {
        // Same layout and coordinates as the sample larger preview, but filled from ItemWeather.
        // When the guard below fails, only the mask step runs, and the result is an empty masked
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(1087, 1087, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int widgetAdaptiveColor = CustomWidgetColors.getWidgetAdaptiveColor(context, iconModel, R.color.fontColor, R.color.fontColor, R.color.defaultText);
        int widgetTintOrDefault = CustomWidgetColors.getWidgetTintOrDefault(context, iconModel, R.color.fontColor);
        boolean hasBackground = CustomWidgetColors.hasWidgetBackground(iconModel);
        paint.setColorFilter(new PorterDuffColorFilter(widgetAdaptiveColor, Mode.SRC_IN));
        paint.setColor(widgetAdaptiveColor);
        // A missing current, hourly or daily block, or an empty daily list, skips all drawing.
        // Later steps rely on this, for example by reading itemDailies().get(0) without a check.
        if (!(itemWeather == null || itemWeather.getCurrent() == null || itemWeather.getHourly() == null || itemWeather.getDaily() == null || itemWeather.itemDailies().size() <= 0)) {
            paint.setTextSize(46.0f);
            paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_regular));
            // Without a city, the timezone string is used as the title. A null name draws no
            // title, and the text keeps the adaptive color.
            String name = itemCity != null ? itemCity.getName() : itemWeather.getTimezone();
            if (name != null) {
                paint.setColor(widgetTintOrDefault);
                paint.setColorFilter(new PorterDuffColorFilter(widgetTintOrDefault, Mode.SRC_IN));
                canvas.drawText(name, 55.0f, 90.0f, paint);
                paint.setColor(widgetAdaptiveColor);
                paint.setColorFilter(new PorterDuffColorFilter(widgetAdaptiveColor, Mode.SRC_IN));
            }
            float temperature = 0.0f;
            boolean found = false;
            // Hourly times are compared with this value in seconds. The header takes the first
            // entry, in list order, whose time is at or after now.
            long nowSeconds = System.currentTimeMillis() / 1000;
            Iterator it = itemWeather.itemHourlies().iterator();
            // The header shows the first hour that has not passed yet
            while (it.hasNext()) {
                ItemHourly itemHourly = (ItemHourly) it.next();
                if (itemHourly.getTime() >= nowSeconds) {
                    temperature = itemHourly.getTemperature2m();
                    if (hasBackground) {
                        iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(itemHourly.getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                    }
                    Rect rect = new Rect(970, 60, 1025, 115);
                    canvas.drawBitmap(getWeatherIcon(context, itemHourly.getWeatherCode()), null, rect, iconPaint);
                    paint.setTextSize(43.0f);
                    paint.setTextAlign(Align.RIGHT);
                    drawWrappedText(context, itemHourly.getWeatherCode(), 800, 2, paint, canvas, 1032.0f, 120.0f);
                    // High and low always come from the first daily entry, whichever hourly entry
                    // supplied the header.
                    ItemDaily itemDaily = (ItemDaily) itemWeather.itemDailies().get(0);
                    canvas.drawText("H:" + formatTemperature(context, itemDaily.getTemperature2mMax().floatValue()) + " L:" + formatTemperature(context, itemDaily.getTemperature2mMin().floatValue()), 1032.0f, 225.0f, paint);
                    found = true;
                    break;
                }
            }
            // Used when no hourly entry is at or after now. The header then shows the current
            // block's icon, description and getTemp().
            if (!found && itemWeather.getCurrent() != null) {
                if (hasBackground) {
                    iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(itemWeather.getCurrent().getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                }
                Rect rect2 = new Rect(970, 60, 1025, 115);
                canvas.drawBitmap(getWeatherIcon(context, itemWeather.getCurrent().getWeatherCode()), null, rect2, iconPaint);
                paint.setTextSize(43.0f);
                paint.setTextAlign(Align.RIGHT);
                drawWrappedText(context, itemWeather.getCurrent().getWeatherCode(), 800, 2, paint, canvas, 1032.0f, 120.0f);
                ItemDaily itemDaily = (ItemDaily) itemWeather.itemDailies().get(0);
                temperature = itemWeather.getCurrent().getTemp();
                canvas.drawText("H:" + formatTemperature(context, itemDaily.getTemperature2mMax().floatValue()) + " L:" + formatTemperature(context, itemDaily.getTemperature2mMin().floatValue()), 1032.0f, 225.0f, paint);
            }
            // The hourly row compares in milliseconds and strictly. With now at 36000.5 s, an
            // entry at 36000 s passes the header test (36000 ≥ 36000) but not this one (36000000 >
            // 36000500 is false), so the row can start one entry after the header's hour.
            long nowMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            Iterator rowIterator = itemWeather.itemHourlies().iterator();
            int cellIndex = -1;
            while (rowIterator.hasNext()) {
                ItemHourly hourly = (ItemHourly) rowIterator.next();
                if (hourly.getTime() * 1000 > nowMillis) {
                    cellIndex++;
                    // The calendar turns the entry's epoch seconds into a local hour of day for
                    // the two-digit label.
                    calendar.setTimeInMillis(hourly.getTime() * 1000);
                    String hourLabel = "" + LauncherFlags.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
                    if (hasBackground) {
                        iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(hourly.getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                    }
                    drawForecastCell(canvas, paint, iconPaint, cellIndex * 181, 316, 0, hourLabel, formatTemperature(context, hourly.getTemperature2m()), getWeatherIcon(context, hourly.getWeatherCode()));
                    ItemDaily today = (ItemDaily) itemWeather.itemDailies().get(0);
                    // Differences are in seconds. A difference in [-3600, 0] means sunrise falls between
                    // this hour's start and one hour later. For example, an hour at 06:00 with
                    // sunrise at 06:40 gives -2400.
                    long sinceSunrise = hourly.getTime() - today.getSunrise();
                    long sinceSunset = hourly.getTime() - today.getSunset();
                    // An extra cell for sunrise or sunset within the coming hour
                    if (sinceSunrise <= 0 && sinceSunrise >= -3600) {
                        // Only the first daily entry's sunrise and sunset are checked. Sunrise
                        // wins when both fall in the same hour. The label is built from the
                        // event's hour and minute, and the temperature is the hourly entry's.
                        calendar.setTimeInMillis(today.getSunrise() * 1000);
                        if (hasBackground) {
                            iconPaint.setColorFilter(new PorterDuffColorFilter(widgetTintOrDefault, Mode.SRC_IN));
                        }
                        // The event cell takes the next index. Its x is computed from the same
                        // 181-pixel step, so it pushes later hourly cells one slot to the right.
                        cellIndex++;
                        drawForecastCell(canvas, paint, iconPaint, cellIndex * 181, 316, 0, LauncherFlags.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + LauncherFlags.formatTwoDigits(calendar.get(Calendar.MINUTE)), formatTemperature(context, hourly.getTemperature2m()), LauncherFlags.loadAssetBitmap(context, "weather/ic_sunrise.png"));
                    } else if (sinceSunset <= 0 && sinceSunset >= -3600) {
                        calendar.setTimeInMillis(today.getSunset() * 1000);
                        if (hasBackground) {
                            iconPaint.setColorFilter(new PorterDuffColorFilter(widgetTintOrDefault, Mode.SRC_IN));
                        }
                        cellIndex++;
                        drawForecastCell(canvas, paint, iconPaint, cellIndex * 181, 316, 0, LauncherFlags.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + LauncherFlags.formatTwoDigits(calendar.get(Calendar.MINUTE)), formatTemperature(context, hourly.getTemperature2m()), LauncherFlags.loadAssetBitmap(context, "weather/ic_sunset.png"));
                    }
                    // Compares for equality with 6, the seventh cell at x = 1086. Both the hourly
                    // cell and an extra event cell can reach it.
                    if (cellIndex == 6) {
                        break;
                    }
                }
            }
            int dayIndex = -1;
            // Daily entries stamped before nowSeconds are skipped without taking a row, so the
            // first row is the first entry whose time is at or after now.
            for (ItemDaily daily : itemWeather.itemDailies()) {
                if (daily.getTime() >= nowSeconds) {
                    dayIndex++;
                    if (hasBackground) {
                        iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(daily.getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                    }
                    drawDailyItem(context, canvas, paint, iconPaint, dayIndex * 91 + 610, daily);
                    // Logs each row index as it is drawn, 0 to 4 at most.
                    Log.d(TAG, "getLarger: " + dayIndex);
                }
                // This check sits outside the time test, but dayIndex only reaches 4 after the fifth
                // drawn day.
                if (dayIndex == 4) {
                    break;
                }
            }
            paint.setTextSize(140.0f);
            paint.setTextAlign(Align.LEFT);
            paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_bold));
            // temperature holds the header hourly temperature or the current temperature; the guard
            // ensures one of them was set.
            canvas.drawText(formatTemperature(context, temperature), 55.0f, 235.0f, paint);
            // The dividers are drawn after the large temperature, with the same coordinates as in
            // the sample version.
            paint.setColor(context.getResources().getColor(R.color.background));
            canvas.drawLine(55.0f, 296.0f, 1032.0f, 296.0f, paint);
            canvas.drawLine(55.0f, 590.0f, 1032.0f, 590.0f, paint);
        }
        // This sits outside the guard, so the mask is applied even when no weather data was drawn.
        Bitmap mask = LauncherFlags.loadAssetBitmap(context, "preview/preview_larger_weather.png");
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        paint.setXfermode(null);
        return bitmap;
    }

    // Preview drawn with fixed sample values
    public static Bitmap getWide(Context context, IconModel iconModel) {
        // The wide canvas is 512 pixels tall. It has no daily rows, no dividers and no mask, and
        // its paint never gets a color filter, so text color comes only from setColor.
        Bitmap bitmap = Bitmap.createBitmap(1087, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int widgetAdaptiveColor = CustomWidgetColors.getWidgetAdaptiveColor(context, iconModel, R.color.fontColor, R.color.fontColor, R.color.defaultText);
        int widgetTintOrDefault = CustomWidgetColors.getWidgetTintOrDefault(context, iconModel, R.color.fontColor);
        boolean hasBackground = CustomWidgetColors.hasWidgetBackground(iconModel);
        paint.setTextSize(46.0f);
        paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_regular));
        // Only setColor changes here, because this paint has no color filter to keep in step.
        paint.setColor(widgetTintOrDefault);
        canvas.drawText("Hanoi", 55.0f, 90.0f, paint);
        paint.setColor(widgetAdaptiveColor);
        if (hasBackground) {
            iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(0) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
        }
        canvas.drawBitmap(getWeatherIcon(context, 0), null, new Rect(970, 60, 1025, 115), iconPaint);
        paint.setTextSize(43.0f);
        paint.setTextAlign(Align.RIGHT);
        // The description baseline is 110, ten pixels higher than in the larger preview, and the
        // high/low line moves from 225 to 215 to match.
        drawWrappedText(context, 0, 800, 2, paint, canvas, 1032.0f, 110.0f);
        // The high and low prefixes come from string resources, each put directly before its
        // formatted value.
        canvas.drawText(context.getString(R.string.weather_high_temperature) + formatTemperature(context, 25.0f) + " " + context.getString(R.string.weather_low_temperature) + formatTemperature(context, 18.0f), 1032.0f, 215.0f, paint);
        // Sample hourly temperatures
        int[] sampleTemperatures = new int[]{18, 19, 20, 20, 23, 23, 25, 24, 24, 23, 22, 22, 22, 20, 20, 20, 20, 20, 19, 19, 18, 18};
        Calendar calendar = Calendar.getInstance();
        // Unlike the larger preview, the hour advances before the break check here, giving cells
        // for hours 8 to 14.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        int cellIndex = -1;
        for (int sampleIndex = 0; sampleIndex < 20; sampleIndex++) {
            cellIndex++;
            String hourLabel = LauncherFlags.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
            if (hasBackground) {
                iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(0) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
            }
            // Hourly cells sit at y 260 here. The icon also takes the cell's hour, so the sample
            // icons can differ along the row even though every code is 0.
            drawForecastCell(canvas, paint, iconPaint, cellIndex * 181, 260, 0, hourLabel, formatTemperature(context, (float) sampleTemperatures[sampleIndex + 1]), getWeatherIconForTime(context, 0, calendar.get(Calendar.HOUR_OF_DAY)));
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            if (cellIndex == 6) {
                break;
            }
        }
        paint.setTextSize(140.0f);
        paint.setTextAlign(Align.LEFT);
        paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_bold));
        // The sample always has a city title, so the temperature uses the lower baseline 235.
        canvas.drawText(formatTemperature(context, 20.0f), 55.0f, 235.0f, paint);
        return bitmap;
    }

    public static Bitmap getWide(Context context, ItemWeather itemWeather, ItemCity itemCity, IconModel iconModel) {
        // Same header and hourly row as the sample wide preview, filled from ItemWeather. If the
        // guard fails, an empty bitmap is returned.
        Bitmap bitmap = Bitmap.createBitmap(1087, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int widgetAdaptiveColor = CustomWidgetColors.getWidgetAdaptiveColor(context, iconModel, R.color.fontColor, R.color.fontColor, R.color.defaultText);
        int widgetTintOrDefault = CustomWidgetColors.getWidgetTintOrDefault(context, iconModel, R.color.fontColor);
        boolean hasBackground = CustomWidgetColors.hasWidgetBackground(iconModel);
        paint.setColor(widgetAdaptiveColor);
        // Stays 175 when no city title is drawn and becomes 235 only when one is, so the large
        // temperature moves up when there is no title.
        float temperatureBaseline = 175.0f;
        if (!(itemWeather == null || itemWeather.getCurrent() == null || itemWeather.getHourly() == null || itemWeather.getDaily() == null || itemWeather.itemDailies().isEmpty())) {
            boolean hasCity;
            paint.setTextSize(46.0f);
            paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_regular));
            // Unlike the larger preview, there is no timezone fallback: a null or empty city name
            // draws no title and leaves hasCity false.
            if (itemCity == null || TextUtils.isEmpty(itemCity.getName())) {
                hasCity = false;
            } else {
                paint.setColor(widgetTintOrDefault);
                canvas.drawText(itemCity.getName(), 55.0f, 90.0f, paint);
                paint.setColor(widgetAdaptiveColor);
                hasCity = true;
            }
            float temperature = 0.0f;
            long nowSeconds = System.currentTimeMillis() / 1000;
            Iterator it = itemWeather.itemHourlies().iterator();
            // Read once for both the high/low text and the sunrise/sunset times. The guard already
            // checked that itemDailies() is not empty.
            ItemDaily itemDaily = (ItemDaily) itemWeather.itemDailies().get(0);
            boolean found = false;
            // The header shows the first hour that has not passed yet
            while (it.hasNext()) {
                ItemHourly itemHourly = (ItemHourly) it.next();
                if (itemHourly.getTime() >= nowSeconds) {
                    temperature = itemHourly.getTemperature2m();
                    if (hasBackground) {
                        iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(itemHourly.getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                    }
                    canvas.drawBitmap(getWeatherIcon(context, itemHourly.getWeatherCode()), null, new Rect(970, 60, 1025, 115), iconPaint);
                    paint.setTextSize(43.0f);
                    paint.setTextAlign(Align.RIGHT);
                    drawWrappedText(context, itemHourly.getWeatherCode(), 800, 2, paint, canvas, 1032.0f, 110.0f);
                    canvas.drawText(context.getString(R.string.weather_high_temperature) + formatTemperature(context, itemDaily.getTemperature2mMax().floatValue()) + " " + context.getString(R.string.weather_low_temperature) + formatTemperature(context, itemDaily.getTemperature2mMin().floatValue()), 1032.0f, 215.0f, paint);
                    found = true;
                    break;
                }
            }
            // Without any hourly entry at or after now, the header comes from the current block,
            // as in the larger preview.
            if (!found) {
                if (itemWeather.getCurrent() != null) {
                    if (hasBackground) {
                        iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(itemWeather.getCurrent().getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                    }
                    canvas.drawBitmap(getWeatherIcon(context, itemWeather.getCurrent().getWeatherCode()), null, new Rect(970, 60, 1025, 115), iconPaint);
                    paint.setTextSize(43.0f);
                    paint.setTextAlign(Align.RIGHT);
                    drawWrappedText(context, itemWeather.getCurrent().getWeatherCode(), 800, 2, paint, canvas, 1032.0f, 110.0f);
                    canvas.drawText(context.getString(R.string.weather_high_temperature) + formatTemperature(context, itemDaily.getTemperature2mMax().floatValue()) + " " + context.getString(R.string.weather_low_temperature) + formatTemperature(context, itemDaily.getTemperature2mMin().floatValue()), 1032.0f, 215.0f, paint);
                    temperature = itemWeather.getCurrent().getTemp();
                }
            }
            long nowMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            Iterator rowIterator = itemWeather.itemHourlies().iterator();
            // Sunrise is only shown when it is not later than 8 o'clock, sunset when not earlier than 15 o'clock
            Calendar sunrise = Calendar.getInstance();
            // Converts the first daily entry's sunrise from seconds to local time. For example, a
            // sunrise at 06:12 has hour 6 and is kept, while one at 09:05 has hour 9 and is
            // dropped.
            sunrise.setTimeInMillis(itemDaily.getSunrise() * 1000);
            if (sunrise.get(Calendar.HOUR_OF_DAY) > 8) {
                sunrise = null;
            }
            Calendar sunset = Calendar.getInstance();
            sunset.setTimeInMillis(itemDaily.getSunset() * 1000);
            // A sunset at 18:40 has hour 18 and is kept, while one at 14:50 has hour 14 and is
            // dropped.
            if (sunset.get(Calendar.HOUR_OF_DAY) < 15) {
                sunset = null;
            }
            int cellIndex = -1;
            while (rowIterator.hasNext()) {
                ItemHourly hourly = (ItemHourly) rowIterator.next();
                long hourMillis = hourly.getTime() * 1000;
                if (hourMillis > nowMillis) {
                    cellIndex++;
                    calendar.setTimeInMillis(hourMillis);
                    String cellLabel = LauncherFlags.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
                    if (hasBackground) {
                        iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(hourly.getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                    }
                    drawForecastCell(canvas, paint, iconPaint, cellIndex * 181, 260, 0, cellLabel, formatTemperature(context, hourly.getTemperature2m()), getWeatherIconForTime(context, hourly.getWeatherCode(), calendar.get(Calendar.HOUR_OF_DAY)));
                    // Breaking before the event checks keeps a sunrise or sunset cell from taking
                    // an index after 6.
                    if (cellIndex == 6) {
                        break;
                    }
                    // Matching uses hour of day only, so a sunrise at 06:12 adds a "06:12" cell
                    // right after the 06 hourly cell. Any 06 entry in the list, including one on a
                    // later date, would match, because only the first day's times are compared.
                    if (sunrise != null && sunrise.get(Calendar.HOUR_OF_DAY) == calendar.get(Calendar.HOUR_OF_DAY)) {
                        cellIndex++;
                        cellLabel = LauncherFlags.formatTwoDigits(sunrise.get(Calendar.HOUR_OF_DAY)) + ":" + LauncherFlags.formatTwoDigits(sunrise.get(Calendar.MINUTE));
                        if (hasBackground) {
                            iconPaint.setColorFilter(new PorterDuffColorFilter(widgetTintOrDefault, Mode.SRC_IN));
                        }
                        drawForecastCell(canvas, paint, iconPaint, cellIndex * 181, 260, 0, cellLabel, formatTemperature(context, hourly.getTemperature2m()), LauncherFlags.loadAssetBitmap(context, "weather/ic_sunrise.png"));
                        if (cellIndex == 6) {
                            break;
                        }
                    }
                    // Checked separately from sunrise, so one hour could get both extra cells.
                    // Each extra cell takes the hourly entry's temperature.
                    if (sunset != null && sunset.get(Calendar.HOUR_OF_DAY) == calendar.get(Calendar.HOUR_OF_DAY)) {
                        cellIndex++;
                        cellLabel = LauncherFlags.formatTwoDigits(sunset.get(Calendar.HOUR_OF_DAY)) + ":" + LauncherFlags.formatTwoDigits(sunset.get(Calendar.MINUTE));
                        if (hasBackground) {
                            iconPaint.setColorFilter(new PorterDuffColorFilter(widgetTintOrDefault, Mode.SRC_IN));
                        }
                        drawForecastCell(canvas, paint, iconPaint, cellIndex * 181, 260, 0, cellLabel, formatTemperature(context, hourly.getTemperature2m()), LauncherFlags.loadAssetBitmap(context, "weather/ic_sunset.png"));
                        // Each extra cell repeats the index-6 check, so the row ends at the
                        // seventh cell whichever cell fills it.
                        if (cellIndex == 6) {
                            break;
                        }
                    }
                }
            }
            paint.setTextSize(140.0f);
            paint.setTextAlign(Align.LEFT);
            paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_bold));
            if (hasCity) {
                temperatureBaseline = 235.0f;
            }
            // temperature is still 0.0 if neither the hourly search nor the fallback set it. The
            // fallback always runs when needed, because the guard requires getCurrent() to be
            // non-null.
            canvas.drawText(formatTemperature(context, temperature), 55.0f, temperatureBaseline, paint);
        }
        return bitmap;
    }

    // Preview drawn with fixed sample values
    public static Bitmap getSmall(Context context, IconModel iconModel) {
        // The small canvas shows only the title, the large temperature, and an icon, description
        // and high/low stacked in the lower-left part.
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int widgetAdaptiveColor = CustomWidgetColors.getWidgetAdaptiveColor(context, iconModel, R.color.fontColor, R.color.fontColor, R.color.defaultText);
        int widgetTintOrDefault = CustomWidgetColors.getWidgetTintOrDefault(context, iconModel, R.color.fontColor);
        boolean hasBackground = CustomWidgetColors.hasWidgetBackground(iconModel);
        paint.setColor(widgetAdaptiveColor);
        paint.setTextSize(46.0f);
        String cityName = "Hanoi";
        // The small preview uses the medium font for the title, where the larger and wide previews
        // use the regular one.
        paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_medium));
        paint.setColor(widgetTintOrDefault);
        canvas.drawText(cityName, 54.0f, 90.0f, paint);
        paint.setColor(widgetAdaptiveColor);
        if (hasBackground) {
            int iconColor;
            if (isHighlightedCode(0)) {
                iconColor = widgetTintOrDefault;
            } else {
                iconColor = widgetAdaptiveColor;
            }
            iconPaint.setColorFilter(new PorterDuffColorFilter(iconColor, Mode.SRC_IN));
        }
        // The icon goes to the lower left (55..110, 290..345), not the top right, and sits just to
        // the left of the description's start point.
        canvas.drawBitmap(getWeatherIcon(context, 0), null, new Rect(55, 290, 110, 345), iconPaint);
        paint.setTextSize(43.0f);
        // The text is left-aligned, because this paint's alignment is never changed. It is limited
        // to one line within 446 pixels.
        drawWrappedText(context, 0, 446, 1, paint, canvas, 54.0f, 350.0f);
        canvas.drawText("H:" + formatTemperature(context, 25.0f) + " L:" + formatTemperature(context, 18.0f), 54.0f, 460.0f, paint);
        paint.setTextSize(140.0f);
        paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_bold));
        // The literal is not empty, so this always resolves to 235. The same condition in the data
        // version picks 175 when there is no city name.
        canvas.drawText(formatTemperature(context, 20.0f), 54.0f, TextUtils.isEmpty("Hanoi") ? 175.0f : 235.0f, paint);
        return bitmap;
    }

    /**
     * Same layout as the sample small preview, filled from ItemWeather. If the guard fails, an
     * empty bitmap is returned.
     */
    public static Bitmap getSmall(Context context, ItemWeather itemWeather, ItemCity itemCity, IconModel iconModel) {
        String cityName;
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int widgetAdaptiveColor = CustomWidgetColors.getWidgetAdaptiveColor(context, iconModel, R.color.fontColor, R.color.fontColor, R.color.defaultText);
        int widgetTintOrDefault = CustomWidgetColors.getWidgetTintOrDefault(context, iconModel, R.color.fontColor);
        boolean hasBackground = CustomWidgetColors.hasWidgetBackground(iconModel);
        paint.setColorFilter(new PorterDuffColorFilter(widgetAdaptiveColor, Mode.SRC_IN));
        paint.setColor(widgetAdaptiveColor);
        if (!(itemWeather == null || itemWeather.getCurrent() == null || itemWeather.getHourly() == null || itemWeather.getDaily() == null || itemWeather.itemDailies().size() <= 0)) {
            paint.setTextSize(46.0f);
            paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_medium));
            // A missing city gives an empty name, not the timezone fallback the larger preview
            // uses.
            if (itemCity != null) {
                cityName = itemCity.getName();
            } else {
                cityName = "";
            }
            // Long city names are cut to fit the small widget
            if (cityName != null && cityName.length() > 18) {
                // Names longer than 18 characters become their first 17 plus "...", which is 20
                // characters. A 19-character name becomes 20 characters, and a name of exactly 18
                // is kept as it is.
                cityName = cityName.substring(0, 17) + "...";
            }
            paint.setColor(widgetTintOrDefault);
            paint.setColorFilter(new PorterDuffColorFilter(widgetTintOrDefault, Mode.SRC_IN));
            // A null name from ItemCity draws an empty string here. Later, TextUtils.isEmpty
            // treats null and empty alike.
            canvas.drawText(cityName != null ? cityName : "", 54.0f, 90.0f, paint);
            paint.setColor(widgetAdaptiveColor);
            paint.setColorFilter(new PorterDuffColorFilter(widgetAdaptiveColor, Mode.SRC_IN));
            float temperature = 0.0f;
            boolean found = false;
            long nowSeconds = System.currentTimeMillis() / 1000;
            Iterator it = itemWeather.itemHourlies().iterator();
            // The widget shows the first hour that has not passed yet
            while (it.hasNext()) {
                ItemHourly itemHourly = (ItemHourly) it.next();
                // The header takes the first hourly entry, in list order, at or after now. The
                // small preview has no hourly row, so nothing else reads the hourly list.
                if (itemHourly.getTime() >= nowSeconds) {
                    temperature = itemHourly.getTemperature2m();
                    if (hasBackground) {
                        iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(itemHourly.getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                    }
                    Rect rect = new Rect(55, 290, 110, 345);
                    canvas.drawBitmap(getWeatherIcon(context, itemHourly.getWeatherCode()), null, rect, iconPaint);
                    paint.setTextSize(43.0f);
                    drawWrappedText(context, itemHourly.getWeatherCode(), 446, 1, paint, canvas, 54.0f, 350.0f);
                    ItemDaily itemDaily = (ItemDaily) itemWeather.itemDailies().get(0);
                    canvas.drawText("H:" + formatTemperature(context, itemDaily.getTemperature2mMax().floatValue()) + " L:" + formatTemperature(context, itemDaily.getTemperature2mMin().floatValue()), 54.0f, 460.0f, paint);
                    found = true;
                    break;
                }
            }
            // The current block is used only when no hourly entry is at or after now. Its
            // temperature then replaces the 0.0 default.
            if (!found && itemWeather.getCurrent() != null) {
                if (hasBackground) {
                    iconPaint.setColorFilter(new PorterDuffColorFilter(isHighlightedCode(itemWeather.getCurrent().getWeatherCode()) ? widgetTintOrDefault : widgetAdaptiveColor, Mode.SRC_IN));
                }
                Rect rect2 = new Rect(55, 290, 110, 345);
                canvas.drawBitmap(getWeatherIcon(context, itemWeather.getCurrent().getWeatherCode()), null, rect2, iconPaint);
                paint.setTextSize(43.0f);
                drawWrappedText(context, itemWeather.getCurrent().getWeatherCode(), 446, 1, paint, canvas, 54.0f, 350.0f);
                ItemDaily itemDaily = (ItemDaily) itemWeather.itemDailies().get(0);
                temperature = itemWeather.getCurrent().getTemp();
                canvas.drawText("H:" + formatTemperature(context, itemDaily.getTemperature2mMax().floatValue()) + " L:" + formatTemperature(context, itemDaily.getTemperature2mMin().floatValue()), 54.0f, 460.0f, paint);
            }
            paint.setTextSize(140.0f);
            paint.setTypeface(FontProvider.getInstance().getTypeface(context, R.font.font_bold));
            // The baseline depends on the name after truncation. Null or empty gives 175 and any
            // other name gives 235, the same rule the sample version uses.
            canvas.drawText(formatTemperature(context, temperature), 54.0f, TextUtils.isEmpty(cityName) ? 175.0f : 235.0f, paint);
        }
        return bitmap;
    }

    /**
     * Every temperature string in these previews comes from here, including the high and low
     * values and the hourly cell labels.
     */
    public static String formatTemperature(Context context, float temperature) {
        return WeatherUtils.formatTemperature(context, temperature);
    }

    public static String getWeatherDescription(Context context, int weatherCode) {
        return WeatherUtils.getWeatherDescription(context, weatherCode);
    }

    public static int getWeatherIconId(int weatherCode) {
        return WeatherUtils.getWeatherIconResId(weatherCode);
    }

    /**
     * Decides, per weather code, whether an icon gets the tint color instead of the adaptive
     * color. It matters only when the widget has a background.
     */
    public static boolean isHighlightedCode(int weatherCode) {
        return WeatherUtils.isMildWeatherCode(weatherCode);
    }

    /**
     * Takes no arguments, so its answer depends only on WeatherUtils and never on a preview's
     * data.
     */
    public static boolean isCompactLayout() {
        return WeatherUtils.isNightTime();
    }
}
