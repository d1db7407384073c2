/*
 * Static helpers for weather display. They map numeric weather codes to labels, icon asset names,
 * drawables and drawable resources, convert and format temperatures, and draw rows and cells onto
 * a caller's Canvas at fixed pixel positions. The drawing methods change the text size, alignment
 * and alpha of the passed Paint and leave them changed. Day or night comes from the device clock
 * or from a given hour, and it picks the icon suffix and overrides the drawable choice.
 * Temperatures are taken as Celsius and converted only when the repository's unit is not Celsius.
 */
package com.lanrivio.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ui.fragment.BuildInfo;
import com.pritebex.fastlauncher.R;

import com.lanrivio.weather.model.ItemDaily;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public abstract class WeatherUtils {
    public static final String LOG_TAG = "l";
    public static String defaultLabel = "";

    /**
     * Uses Calendar.DAY_OF_WEEK numbering, where 2 is Monday and 7 Saturday; 1 and any
     * out-of-range value fall to the default and give Sunday.
     */
    public static String getWeekdayName(Context context, int dayOfWeek) {
        switch (dayOfWeek) {
            case 2:
                return context.getApplicationContext().getString(R.string.monday);
            case 3:
                return context.getApplicationContext().getString(R.string.tuesday);
            case 4:
                return context.getApplicationContext().getString(R.string.wednesday);
            case 5:
                return context.getApplicationContext().getString(R.string.thursday);
            case 6:
                return context.getApplicationContext().getString(R.string.friday);
            case 7:
                return context.getApplicationContext().getString(R.string.saturday);
            default:
                return context.getApplicationContext().getString(R.string.sunday);
        }
    }

    /**
     * Draws one daily row with its top edge at top: the weekday at x 55, the max and min
     * temperatures at x 805 and 962, all on baseline top+70, and a 61x61 icon from x 513. For
     * example, top 100 gives baseline 170 and an icon spanning y 117..178.
     */
    public static void drawDailyItem(Context context, Canvas canvas, Paint paint, Paint iconPaint, int top, ItemDaily itemDaily) {
        paint.setTextAlign(Paint.Align.LEFT);
        Calendar calendar = Calendar.getInstance();
        // getTime() is read as seconds and scaled to milliseconds in long arithmetic, so large
        // values don't overflow an int.
        calendar.setTimeInMillis(itemDaily.getTime() * 1000L);
        String weekdayName = getWeekdayName(context, calendar.get(Calendar.DAY_OF_WEEK));
        paint.setTextSize(42.0f);
        paint.setAlpha(255);
        float topY = (float) top;
        canvas.drawText(weekdayName, 55.0f, 70.0f + topY, paint);
        // floatValue() and intValue() on a null temperature or code would throw a
        // NullPointerException.
        canvas.drawText(formatTemperature(context, itemDaily.getApparentTemperatureMax().floatValue()), 805.0f, 70.0f + topY, paint);
        // The minimum is drawn dimmer at alpha 210, and the Paint keeps that alpha afterwards.
        paint.setAlpha(210);
        canvas.drawText(formatTemperature(context, itemDaily.getApparentTemperatureMin().floatValue()), 962.0f, 70.0f + topY, paint);
        // The icon's day or night variant follows the current clock, not the item's date.
        Bitmap weatherIcon = getWeatherIcon(context, itemDaily.getWeatherCode().intValue());
        canvas.drawBitmap(weatherIcon, null, new Rect(513, top + 17, 574, top + 78), iconPaint);
    }

    /**
     * Same row layout as drawDailyItem for a day without data: the max is a random 24..28 and the
     * min a random 17..21, both as Celsius, and the icon uses code 0. A fresh Random on each call
     * lets every redraw show different numbers.
     */
    public static void drawPlaceholderDay(Context context, Canvas canvas, Paint paint, Paint iconPaint, int top, Calendar calendar) {
        Random random = new Random();
        paint.setTextAlign(Paint.Align.LEFT);
        String weekdayName = getWeekdayName(context, calendar.get(Calendar.DAY_OF_WEEK));
        paint.setTextSize(42.0f);
        paint.setAlpha(255);
        float topY = (float) top;
        canvas.drawText(weekdayName, 55.0f, 70.0f + topY, paint);
        canvas.drawText(formatTemperature(context, random.nextInt(5) + 24), 805.0f, 70.0f + topY, paint);
        paint.setAlpha(210);
        canvas.drawText(formatTemperature(context, random.nextInt(5) + 17), 962.0f, 70.0f + topY, paint);
        Bitmap weatherIcon = getWeatherIcon(context, 0);
        canvas.drawBitmap(weatherIcon, null, new Rect(513, top + 17, 574, top + 78), iconPaint);
    }

    /**
     * left is the cell's left edge and top its top. shift moves the icon by its value and the
     * bottom label by twice its value. For top=0 and shift 10, the icon spans 96..157 and the label
     * baseline is 225.
     */
    public static void drawForecastCell(Canvas canvas, Paint paint, Paint iconPaint, int left, int top, int shift, String topText, String bottomText, Bitmap bitmap) {
        // Both texts are centred on left+90; the top label is smaller (35) and dimmer (210), with
        // baseline top+62.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(35.0f);
        paint.setAlpha(210);
        float leftX = (float) left;
        canvas.drawText(topText, 90.0f + leftX, ((float) top) + 62.0f, paint);
        paint.setTextSize(42.0f);
        paint.setAlpha(255);
        canvas.drawText(bottomText, leftX + 90.0f, ((float) (top + 205 + (shift * 2))) + (0.0f * 2.0f), paint);
        // The 61-pixel-wide icon spans left+60..left+121, roughly centred under the texts.
        canvas.drawBitmap(bitmap, null, new Rect(left + 60, top + 86 + shift, left + 121, top + 147 + shift), iconPaint);
    }

    /**
     * Wraps the description of weatherCode to width pixels, keeps at most maxLines lines with an
     * ellipsis at the end of the last, and draws it with its top-left at (x, y). The TextPaint is
     * a copy, so layout doesn't alter the caller's Paint.
     */
    public static void drawWrappedText(Context context, int weatherCode, int width, int maxLines, Paint paint, Canvas canvas, float x, float y) {
        TextPaint textPaint = new TextPaint(paint);
        String weatherDescription = getWeatherDescription(context, weatherCode);
        StaticLayout layout = StaticLayout.Builder.obtain(weatherDescription, 0, weatherDescription.length(), textPaint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL).setEllipsize(TextUtils.TruncateAt.END).setMaxLines(maxLines).build();
        // save and restore bracket the translate, so later drawing by the caller isn't shifted by
        // (x, y).
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Night overrides every code. Otherwise 3, 95, 96 and 99 give bgStorm, the listed codes from
     * 45 to 86 give bgPrecipitation, 51..57 give bgDrizzle, and any other code gives bgClear. For
     * example, 63 gives bgPrecipitation at 14:00 and bgNight at 22:00.
     */
    public static Drawable getWeatherDrawable(Context context, int weatherCode) {
        if (isNightTime()) {
            return ContextCompat.getDrawable(context, R.drawable.bgNight);
        }
        switch (weatherCode) {
            case 3:
            case 95:
            case 96:
            case 99:
                return ContextCompat.getDrawable(context, R.drawable.bgStorm);
            case 45:
            case 48:
            case 61:
            case 63:
            case 65:
            case 66:
            case 67:
            case 71:
            case 73:
            case 75:
            case 77:
            case 80:
            case 81:
            case 82:
            case 85:
            case 86:
                return ContextCompat.getDrawable(context, R.drawable.bgPrecipitation);
            case 51:
            case 53:
            case 55:
            case 56:
            case 57:
                return ContextCompat.getDrawable(context, R.drawable.bgDrizzle);
            default:
                return ContextCompat.getDrawable(context, R.drawable.bgClear);
        }
    }

    public static int getCurrentHour() {
        // HOUR_OF_DAY runs 0..23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The asset name is the grouped code plus n or d from the clock. For example, 81 at 20:00
     * becomes weather/10n.png and 63 at noon becomes weather/61d.png.
     */
    public static Bitmap getWeatherIcon(Context context, int weatherCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(normalizeWeatherCode(weatherCode));
        sb.append(isNightTime() ? "n" : "d");
        String iconName = sb.toString();
        Log.d(LOG_TAG, "getIcon: " + iconName + " " + weatherCode);
        return BuildInfo.loadBitmap(context, "weather/" + iconName + ".png");
    }

    /**
     * Same lookup, but night is judged from the given hour, so hour 5 gives n and hour 6 gives d
     * whatever the clock says.
     */
    public static Bitmap getWeatherIconForTime(Context context, int weatherCode, int hour) {
        StringBuilder sb = new StringBuilder();
        sb.append(normalizeWeatherCode(weatherCode));
        sb.append(isNightHour(hour) ? "n" : "d");
        String iconName = sb.toString();
        Log.d(LOG_TAG, "getIcon: " + iconName + " " + weatherCode + " " + hour);
        return BuildInfo.loadBitmap(context, "weather/" + iconName + ".png");
    }

    public static SharedPreferences getWeatherPrefs(Context context) {
        // Renaming the file hides previously saved values.
        return context.getSharedPreferences("weather_pref.xml", Context.MODE_PRIVATE);
    }

    /**
     * Rounds the Celsius value, or first converts it with C*1.8+32, and appends a degree sign. For
     * example, 21.6 gives 22° in Celsius and 70.88, so 71°, in Fahrenheit.
     */
    public static String formatTemperature(Context context, float temperature) {
        if (WeatherRepository.Companion.getWeatherRepository(context).isCelsius()) {
            return Math.round(temperature) + "°";
        }
        return Math.round((temperature * 1.8f) + 32.0f) + "°";
    }

    /**
     * Inverse conversion rounded to the nearest int: 71 gives (71-32)/1.8 = 21.67, so 22.
     */
    public static int fahrenheitToCelsius(float fahrenheit) {
        return Math.round((fahrenheit - 32.0f) / 1.8f);
    }

    /**
     * Same unit rule as formatTemperature without the sign: 20 gives 20 or 68.
     */
    public static int roundTemperature(Context context, float temperature) {
        if (WeatherRepository.Companion.getWeatherRepository(context).isCelsius()) {
            return Math.round(temperature);
        }
        return Math.round((temperature * 1.8f) + 32.0f);
    }

    /**
     * Codes 0..3, 85/86 and 95/96 are tested first, then a switch whose default falls into further
     * switches. 61 and 63 break out of the first switch and reach the rain return after it, while
     * 65 reaches rain in a later switch. Unlisted codes such as 4 return an empty string.
     */
    public static String getWeatherDescription(Context context, int weatherCode) {
        if (weatherCode != 0) {
            if (weatherCode != 1) {
                if (weatherCode != 2) {
                    if (weatherCode != 3) {
                        if (!(weatherCode == 85 || weatherCode == 86)) {
                            if (weatherCode == 95 || weatherCode == 96) {
                                return context.getString(R.string.thunderstorm);
                            }
                            switch (weatherCode) {
                                case 45:
                                    return context.getString(R.string.fog);
                                case 48:
                                    return context.getString(R.string.rimeFog);
                                case 51:
                                case 53:
                                    return context.getString(R.string.drizzle);
                                case 61:
                                case 63:
                                    break;
                                case 71:
                                case 73:
                                case 75:
                                    return context.getString(R.string.snow);
                                case 77:
                                    return context.getString(R.string.snowGrains);
                                case 99:
                                    return context.getString(R.string.thunderstorm);
                                default:
                                    switch (weatherCode) {
                                        case 55:
                                            return context.getString(R.string.drizzle);
                                        case 56:
                                        case 57:
                                            return context.getString(R.string.freezingDrizzle);
                                        default:
                                            switch (weatherCode) {
                                                case 65:
                                                    return context.getString(R.string.rain);
                                                case 66:
                                                case 67:
                                                    return context.getString(R.string.freezingRain);
                                                default:
                                                    switch (weatherCode) {
                                                        case 80:
                                                        case 81:
                                                        case 82:
                                                            return context.getString(R.string.rainShowers);
                                                        default:
                                                            return "";
                                                    }
                                            }
                                    }
                            }
                            return context.getString(R.string.rain);
                        }
                        return context.getString(R.string.snowShowers);
                    }
                    return context.getString(R.string.overcast);
                }
                return context.getString(R.string.partlyCloudy);
            }
            return context.getString(R.string.mainlyClear);
        }
        return context.getString(R.string.clearSky);
    }

    // Groups related weather codes under the code used for their icon file name.
    public static int normalizeWeatherCode(int weatherCode) {
        if (weatherCode == 0) {
            return 0;
        }
        if (weatherCode == 1) {
            return 1;
        }
        if (weatherCode == 2) {
            return 2;
        }
        if (weatherCode == 3) {
            return 3;
        }
        if (weatherCode == 45 || weatherCode == 48) {
            return 45;
        }
        if (weatherCode == 51 || weatherCode == 53 || weatherCode == 55) {
            return 51;
        }
        if (weatherCode == 56 || weatherCode == 57) {
            return 56;
        }
        if (weatherCode == 61 || weatherCode == 63 || weatherCode == 65) {
            return 61;
        }
        if (weatherCode == 66 || weatherCode == 67) {
            return 66;
        }
        if (weatherCode == 71 || weatherCode == 73 || weatherCode == 75) {
            return 71;
        }
        if (weatherCode == 77) {
            return 77;
        }
        if (weatherCode == 80 || weatherCode == 81 || weatherCode == 82) {
            // The 80..82 group maps to 10 and 85/86 to 13 rather than to a member code, giving
            // names such as 10d or 13n.
            return 10;
        }
        if (weatherCode == 85 || weatherCode == 86) {
            return 13;
        }
        // Every other unlisted code falls back to 0, the same group as code 0.
        return (weatherCode == 95 || weatherCode == 96 || weatherCode == 99) ? 95 : 0;
    }

    /**
     * Same grouping as normalizeWeatherCode, resolved to one drawable per group with no day or
     * night variant; unknown codes get code 0's drawable.
     */
    public static int getWeatherIconResId(int weatherCode) {
        if (weatherCode == 0) {
            return R.drawable.icClearSky;
        }
        if (weatherCode == 1) {
            return R.drawable.icMainlyClear;
        }
        if (weatherCode == 2) {
            return R.drawable.icPartlyCloudy;
        }
        if (weatherCode == 3) {
            return R.drawable.icOvercast;
        }
        if (weatherCode == 45 || weatherCode == 48) {
            return R.drawable.icFog;
        }
        if (weatherCode == 51 || weatherCode == 53 || weatherCode == 55) {
            return R.drawable.icDrizzle;
        }
        if (weatherCode == 56 || weatherCode == 57) {
            return R.drawable.icFreezingDrizzle;
        }
        if (weatherCode == 61 || weatherCode == 63 || weatherCode == 65) {
            return R.drawable.icRain;
        }
        if (weatherCode == 66 || weatherCode == 67) {
            return R.drawable.icFreezingRain;
        }
        if (weatherCode == 71 || weatherCode == 73 || weatherCode == 75) {
            return R.drawable.icSnow;
        }
        if (weatherCode == 77) {
            return R.drawable.icSnowGrains;
        }
        if (weatherCode == 80 || weatherCode == 81 || weatherCode == 82) {
            return R.drawable.icRainShowers;
        }
        if (weatherCode == 85 || weatherCode == 86) {
            return R.drawable.icSnowShowers;
        }
        return (weatherCode == 95 || weatherCode == 96 || weatherCode == 99) ? R.drawable.icThunderstorm : R.drawable.icClearSky;
    }

    public static boolean hasLocationPermission(Context context) {
        // Both fine and coarse location must be granted.
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only codes 0, 1 and 2 count; 3 and every other code return false.
     */
    public static boolean isMildWeatherCode(int weatherCode) {
        return weatherCode == 0 || weatherCode == 1 || weatherCode == 2;
    }

    /**
     * Night runs from 18:00 through 05:59: hour 17 and hour 6 are day, while 18 and 5 are night.
     */
    public static boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6;
    }

    /**
     * Same window for a given hour; out-of-range values such as 24 or -1 also count as night.
     */
    public static boolean isNightHour(int hour) {
        return hour >= 18 || hour < 6;
    }

    public static boolean isCelsius(Context context) {
        return WeatherRepository.Companion.getWeatherRepository(context).isCelsius();
    }

    /**
     * Requests every permission in the array together through Dexter and reports the combined
     * result to permissionCallback.
     */
    public static void requestPermissions(final Context context, String[] permissions, final PermissionCallback permissionCallback) {
        Dexter.withContext(context).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continuing the token lets the system prompt appear without any rationale screen
                // of its own.
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    permissionCallback.onPermissionsGranted();
                    return;
                }
                // A single denied permission counts as a denial. The callback runs before the long
                // toast is shown.
                permissionCallback.onPermissionsDenied();
                Toast.makeText(context, "Please grant permission to do this", Toast.LENGTH_LONG).show();
            }
        }).check();
    }
}
