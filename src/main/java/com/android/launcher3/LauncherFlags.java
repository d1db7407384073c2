package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** The launcher's shared helpers: its preferences, platform checks, permissions and small math. */
public final class LauncherFlags {

    public static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";

    public static final boolean ATLEAST_T = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean SUPPORTS_INSETS_ANIMATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    /** From Android 13 photos are read with READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE. */
    public static final boolean USE_MEDIA_IMAGES_PERMISSION = ATLEAST_T;

    private LauncherFlags() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, true);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    // Search page switches (SearchSettingActivity), read by the search page's result builders.
    public static boolean isAppSuggestionEnabled(Context context) {
        return getBoolean(context, "s_app_suggestion");
    }

    public static void setAppSuggestionEnabled(Context context, boolean enabled) {
        putBoolean(context, "s_app_suggestion", enabled);
    }

    /** Read back by SearchUtils.isSuggestionEnabled. */
    public static boolean isSmartSuggestionEnabled(Context context) {
        return getBoolean(context, "enable_smart_suggestion");
    }

    public static void setSmartSuggestionEnabled(Context context, boolean enabled) {
        putBoolean(context, "enable_smart_suggestion", enabled);
    }

    public static boolean isSearchHistoryEnabled(Context context) {
        return getBoolean(context, "s_search_history");
    }

    public static void setSearchHistoryEnabled(Context context, boolean enabled) {
        putBoolean(context, "s_search_history", enabled);
    }

    public static boolean isDiscoveryEnabled(Context context) {
        return getBoolean(context, "s_discovery");
    }

    public static void setDiscoveryEnabled(Context context, boolean enabled) {
        putBoolean(context, "s_discovery", enabled);
    }

    public static boolean isSearchGalleryEnabled(Context context) {
        return getBoolean(context, "s_gallery");
    }

    public static void setSearchGalleryEnabled(Context context, boolean enabled) {
        putBoolean(context, "s_gallery", enabled);
    }

    public static boolean isSearchContactsEnabled(Context context) {
        return getBoolean(context, "s_contacts");
    }

    public static void setSearchContactsEnabled(Context context, boolean enabled) {
        putBoolean(context, "s_contacts", enabled);
    }

    public static boolean isSearchCalendarEnabled(Context context) {
        return getBoolean(context, "s_calender");
    }

    public static void setSearchCalendarEnabled(Context context, boolean enabled) {
        putBoolean(context, "s_calender", enabled);
    }

    /** The blur effect switch of the general settings. */
    public static boolean isBlurEnabled(Context context) {
        return getBoolean(context, "pref_blur_effect_enable");
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static int atLeast(int value, int lowerBound) {
        return Math.max(value, lowerBound);
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The intent that opens the app's activity; its toUri(0) form keys the app's row in icon_config. */
    public static Intent launchIntentFor(ComponentName cn) {
        return AppInfo.makeLaunchIntent(cn);
    }

    public static Bitmap loadAssetBitmap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Animates the property from {@code from} to {@code to}, or back from {@code to} to {@code from} when reversed. */
    public static ObjectAnimator animateProperty(View view, Property<View, Float> property, float from, float to,
            boolean reverse) {
        return reverse ? ObjectAnimator.ofFloat(view, property, to, from)
                : ObjectAnimator.ofFloat(view, property, from, to);
    }
}
