package com.lanrivio.weather;

import android.content.Context;
import android.content.SharedPreferences;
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
     * The argument is a Calendar DAY_OF_WEEK value, 1 (Sunday) to 7 (Saturday). Any value not in
     * 2..7, including 1, yields Sunday.
     */
    public static String getWeekdayName(Context context, int i) {
        switch (i) {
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

    public static void drawDailyItem(Context context, Canvas canvas, Paint paint, Paint paint2, int i, ItemDaily itemDaily) {
        paint.setTextAlign(Paint.Align.LEFT);
        Calendar instance = Calendar.getInstance();
        // The item time is in seconds; Calendar needs milliseconds.
        instance.setTimeInMillis(itemDaily.getTime() * 1000L);
        String weekdayName = getWeekdayName(context, instance.get(7));
        // One row: the row's top y offset is added to every y. The high temperature is drawn at
        // full alpha and the low at 210, so each alpha must be set before its draw call.
        paint.setTextSize(42.0f);
        paint.setAlpha(255);
        float f = (float) i;
        canvas.drawText(weekdayName, 55.0f, 70.0f + f, paint);
        // The apparent max, the apparent min and the weather code are unboxed, so they must be
        // non-null.
        canvas.drawText(formatTemperature(context, itemDaily.getApparentTemperatureMax().floatValue()), 805.0f, 70.0f + f, paint);
        paint.setAlpha(210);
        canvas.drawText(formatTemperature(context, itemDaily.getApparentTemperatureMin().floatValue()), 962.0f, 70.0f + f, paint);
        Bitmap weatherIcon = getWeatherIcon(context, itemDaily.getWeatherCode().intValue());
        // The icon is a 61x61 box, 17 px below the row top. For a top of 100 the box is 513,117 to
        // 574,178.
        canvas.drawBitmap(weatherIcon, null, new Rect(513, i + 17, 574, i + 78), paint2);
    }

    /**
     * Same layout as drawDailyItem, filled with random Celsius values: highs 24..28, lows 17..21,
     * and code 0 for the icon.
     */
    public static void drawPlaceholderDay(Context context, Canvas canvas, Paint paint, Paint paint2, int i, Calendar calendar) {
        Random random = new Random();
        paint.setTextAlign(Paint.Align.LEFT);
        String weekdayName = getWeekdayName(context, calendar.get(7));
        paint.setTextSize(42.0f);
        paint.setAlpha(255);
        float f = (float) i;
        canvas.drawText(weekdayName, 55.0f, 70.0f + f, paint);
        canvas.drawText(formatTemperature(context, random.nextInt(5) + 24), 805.0f, 70.0f + f, paint);
        paint.setAlpha(210);
        canvas.drawText(formatTemperature(context, random.nextInt(5) + 17), 962.0f, 70.0f + f, paint);
        Bitmap weatherIcon = getWeatherIcon(context, 0);
        canvas.drawBitmap(weatherIcon, null, new Rect(513, i + 17, 574, i + 78), paint2);
    }

    /**
     * x is the cell's left edge and y its top. The last int shifts the icon by its value and the
     * bottom label by twice its value. For y=0 and shift 10, the icon spans 96..157 and the label
     * baseline is 225.
     */
    public static void drawForecastCell(Canvas canvas, Paint paint, Paint paint2, int i, int i2, int i3, String str, String str2, Bitmap bitmap) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(35.0f);
        paint.setAlpha(210);
        float f = (float) i;
        canvas.drawText(str, 90.0f + f, ((float) i2) + 62.0f, paint);
        paint.setTextSize(42.0f);
        paint.setAlpha(255);
        canvas.drawText(str2, f + 90.0f, ((float) (i2 + 205 + (i3 * 2))) + (0.0f * 2.0f), paint);
        canvas.drawBitmap(bitmap, null, new Rect(i + 60, i2 + 86 + i3, i + 121, i2 + 147 + i3), paint2);
    }

    /**
     * The int arguments are the weather code, the layout width in px and the max line count, in
     * that order; text past the last line is ellipsized. An unknown code gives an empty
     * description and draws nothing.
     */
    public static void drawWrappedText(Context context, int i, int i2, int i3, Paint paint, Canvas canvas, float f, float f2) {
        TextPaint textPaint = new TextPaint(paint);
        String weatherDescription = getWeatherDescription(context, i);
        StaticLayout build = StaticLayout.Builder.obtain(weatherDescription, 0, weatherDescription.length(), textPaint, i2).setAlignment(Layout.Alignment.ALIGN_NORMAL).setEllipsize(TextUtils.TruncateAt.END).setMaxLines(i3).build();
        // save/restore keeps the translate from moving later drawing on this canvas.
        canvas.save();
        canvas.translate(f, f2);
        build.draw(canvas);
        canvas.restore();
    }

    public static Drawable getWeatherDrawable(Context context, int i) {
        // Night takes precedence over the weather code. Unlisted codes fall back to the clear
        // background.
        if (isNightTime()) {
            return ContextCompat.getDrawable(context, R.drawable.bgNight);
        }
        switch (i) {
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
        // Calendar field 11 is HOUR_OF_DAY, 0..23.
        return Calendar.getInstance().get(11);
    }

    /**
     * The asset name is the normalized code plus "d" or "n" from the current clock. For example,
     * code 63 at 20:00 gives "weather/61n.png".
     */
    public static Bitmap getWeatherIcon(Context context, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append(normalizeWeatherCode(i));
        sb.append(isNightTime() ? "n" : "d");
        String sb2 = sb.toString();
        Log.d(LOG_TAG, "getIcon: " + sb2 + " " + i);
        return BuildInfo.loadBitmap(context, "weather/" + sb2 + ".png");
    }

    /**
     * Same naming as getWeatherIcon, but day or night comes from the given hour instead of the
     * clock.
     */
    public static Bitmap getWeatherIconForTime(Context context, int i, int i2) {
        StringBuilder sb = new StringBuilder();
        sb.append(normalizeWeatherCode(i));
        sb.append(isNightHour(i2) ? "n" : "d");
        String sb2 = sb.toString();
        Log.d(LOG_TAG, "getIcon: " + sb2 + " " + i + " " + i2);
        return BuildInfo.loadBitmap(context, "weather/" + sb2 + ".png");
    }

    public static SharedPreferences getWeatherPrefs(Context context) {
        // Mode 0 is private to the app. Renaming the file hides previously saved values.
        return context.getSharedPreferences("weather_pref.xml", 0);
    }

    /**
     * The input is Celsius. Fahrenheit is C*1.8+32, rounded half up; 25 gives "77°".
     */
    public static String formatTemperature(Context context, float temperature) {
        if (WeatherRepository.Companion.getWeatherRepository(context).isCelsius()) {
            return Math.round(temperature) + "°";
        }
        return Math.round((temperature * 1.8f) + 32.0f) + "°";
    }

    public static int fahrenheitToCelsius(float fahrenheit) {
        // The inverse of the Fahrenheit formula; 77 gives 25.
        return Math.round((fahrenheit - 32.0f) / 1.8f);
    }

    public static int roundTemperature(Context context, float temperature) {
        if (WeatherRepository.Companion.getWeatherRepository(context).isCelsius()) {
            return Math.round(temperature);
        }
        return Math.round((temperature * 1.8f) + 32.0f);
    }

    /**
     * Codes 61 and 63 break out of the switch to the rain string at the end. Codes not listed
     * return an empty string.
     */
    public static String getWeatherDescription(Context context, int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (!(i == 85 || i == 86)) {
                            if (i == 95 || i == 96) {
                                return context.getString(R.string.thunderstorm);
                            }
                            switch (i) {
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
                                    switch (i) {
                                        case 55:
                                            return context.getString(R.string.drizzle);
                                        case 56:
                                        case 57:
                                            return context.getString(R.string.freezingDrizzle);
                                        default:
                                            switch (i) {
                                                case 65:
                                                    return context.getString(R.string.rain);
                                                case 66:
                                                case 67:
                                                    return context.getString(R.string.freezingRain);
                                                default:
                                                    switch (i) {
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
    public static int normalizeWeatherCode(int i) {
        // These return values are icon file name prefixes. 80..82 map to 10 and 85..86 map to 13,
        // not to their own codes. Any unlisted code maps to 0.
        if (i == 0) {
            return 0;
        }
        if (i == 1) {
            return 1;
        }
        if (i == 2) {
            return 2;
        }
        if (i == 3) {
            return 3;
        }
        if (i == 45 || i == 48) {
            return 45;
        }
        if (i == 51 || i == 53 || i == 55) {
            return 51;
        }
        if (i == 56 || i == 57) {
            return 56;
        }
        if (i == 61 || i == 63 || i == 65) {
            return 61;
        }
        if (i == 66 || i == 67) {
            return 66;
        }
        if (i == 71 || i == 73 || i == 75) {
            return 71;
        }
        if (i == 77) {
            return 77;
        }
        if (i == 80 || i == 81 || i == 82) {
            return 10;
        }
        if (i == 85 || i == 86) {
            return 13;
        }
        return (i == 95 || i == 96 || i == 99) ? 95 : 0;
    }

    public static int getWeatherIconResId(int i) {
        // Unlisted codes fall back to the clear-sky icon.
        if (i == 0) {
            return R.drawable.icClearSky;
        }
        if (i == 1) {
            return R.drawable.icMainlyClear;
        }
        if (i == 2) {
            return R.drawable.icPartlyCloudy;
        }
        if (i == 3) {
            return R.drawable.icOvercast;
        }
        if (i == 45 || i == 48) {
            return R.drawable.icFog;
        }
        if (i == 51 || i == 53 || i == 55) {
            return R.drawable.icDrizzle;
        }
        if (i == 56 || i == 57) {
            return R.drawable.icFreezingDrizzle;
        }
        if (i == 61 || i == 63 || i == 65) {
            return R.drawable.icRain;
        }
        if (i == 66 || i == 67) {
            return R.drawable.icFreezingRain;
        }
        if (i == 71 || i == 73 || i == 75) {
            return R.drawable.icSnow;
        }
        if (i == 77) {
            return R.drawable.icSnowGrains;
        }
        if (i == 80 || i == 81 || i == 82) {
            return R.drawable.icRainShowers;
        }
        if (i == 85 || i == 86) {
            return R.drawable.icSnowShowers;
        }
        return (i == 95 || i == 96 || i == 99) ? R.drawable.icThunderstorm : R.drawable.icClearSky;
    }

    public static boolean hasLocationPermission(Context context) {
        // Both fine and coarse location must be granted; 0 is PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    public static boolean isMildWeatherCode(int i) {
        return i == 0 || i == 1 || i == 2;
    }

    public static boolean isNightTime() {
        int i = Calendar.getInstance().get(11);
        // Night runs from 18:00 through 05:59, so hour 6 counts as day and hour 18 as night.
        return i >= 18 || i < 6;
    }

    public static boolean isNightHour(int i) {
        return i >= 18 || i < 6;
    }

    public static boolean isCelsius(Context context) {
        return WeatherRepository.Companion.getWeatherRepository(context).isCelsius();
    }

    public static void requestPermissions(final Context context, String[] strArr, final PermissionCallback permissionCallback) {
        Dexter.withContext(context).withPermissions(strArr).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // The rationale is skipped and the system prompt is continued at once.
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    permissionCallback.onPermissionsGranted();
                    return;
                }
                // A single denied permission counts as a denial. The callback runs before the long
                // toast (duration 1) is shown.
                permissionCallback.onPermissionsDenied();
                Toast.makeText(context, "Please grant permission to do this", 1).show();
            }
        }).check();
    }
}
