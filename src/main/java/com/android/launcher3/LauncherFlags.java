package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.provider.AdManagerProvider;
import app.iconconfig.IconConfig;
import app.iconconfig.IconConfigRepository;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.applibs.SettingsListItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** The launcher's shared helpers: its preferences, platform checks, permissions and small math. */
public final class LauncherFlags {

    public static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";
    /** Extra of the intent that opens the launcher after onboarding: the chosen wallpaper's background colour. */
    public static final String EXTRA_BACKGROUND_COLOR = "extra_background_color";

    public static final boolean ATLEAST_T = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean SUPPORTS_INSETS_ANIMATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    public static final boolean ATLEAST_R = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    public static final boolean ATLEAST_V = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    /** Category 8 (accessibility) exists from Android 12. */
    public static final boolean ENABLE_EXTRA_CATEGORY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    /** Apps declare a category (ApplicationInfo.category) from Android 8. */
    public static final boolean ENABLE_CATEGORY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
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

    /** Set before opening another app or a system screen, so the return to the launcher shows no resume ad. */
    public static void setSkipNextResumeAd(Context context, boolean skip) {
        getPrefs(context).edit().putBoolean("skip_next_resume_ad", skip).apply();
    }

    /** Ads removed: the remote switch or a subscription (AdManagerProvider.isAdsDisabled). */
    public static boolean isAdsRemoved(Context context) {
        return AdManagerProvider.getInstance().isAdsDisabled();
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

    /** App suggestions from usage: switched on and usage access granted. */
    public static boolean isAppUsageEnabled(Context context) {
        return isSmartSuggestionEnabled(context) && app.suggest.UsageSuggestionData.INSTANCE.hasUsageStatsPermission(context);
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

    // General settings (GeneralActivity).
    public static boolean isFullScreenEnabled(Context context) {
        return getPrefs(context).getBoolean("full_screen_option", false);
    }

    public static boolean isAutoArrangeEnabled(Context context) {
        return getPrefs(context).getBoolean("pref_auto_arrange", false);
    }

    public static boolean isFlexibleIconTextSizeEnabled(Context context) {
        return getPrefs(context).getBoolean("pref_flexible_icon_text_size_enable", true);
    }

    /** The icon size in percent of the grid's own size, 80 to 120. */
    public static int getIconSizePercent(Context context) {
        return getPrefs(context).getInt("pref_icon_size_percent", 100);
    }

    public static void setIconSizePercent(Context context, int percent) {
        getPrefs(context).edit().putInt("pref_icon_size_percent", percent).apply();
    }

    /** The page transition of the home screen, 1 to 5 (WorkspaceTransitionActivity). */
    public static int getTransitionMode(Context context) {
        return getPrefs(context).getInt("pref_workspace_transition", 1);
    }

    public static void setTransitionMode(Context context, int mode) {
        getPrefs(context).edit().putInt("pref_workspace_transition", mode).apply();
    }

    public static String getTransitionName(Context context, int mode) {
        String[] names = context.getResources().getStringArray(R.array.workspace_transition_names);
        return names[Math.max(1, Math.min(mode, names.length)) - 1];
    }

    // App Library categories. A package is filed under a custom library
    // ("category_id_of_package_<package>", named by "name_of_category_id_<id>", all ids listed in
    // "all_category_id") or under one of the platform's app categories
    // ("default_category_id_of_package_<package>").

    /** The platform category the user chose for the package, or -2 when there is none. */
    public static int getDefaultCategoryOfPackage(Context context, String packageName) {
        return getPrefs(context).getInt("default_category_id_of_package_" + packageName, -2);
    }

    public static void saveDefaultCategoryOfPackage(Context context, int categoryId, String packageName) {
        getPrefs(context).edit().putInt("default_category_id_of_package_" + packageName, categoryId).apply();
    }

    public static void saveCategoryOfPackage(Context context, String packageName,
            SettingsListItem.LibraryItem library) {
        getPrefs(context).edit().putString("category_id_of_package_" + packageName, library.getLibraryId()).apply();
    }

    public static void resetCategoryOfPackage(Context context, String packageName) {
        getPrefs(context).edit()
                .remove("category_id_of_package_" + packageName)
                .remove("default_category_id_of_package_" + packageName)
                .apply();
    }

    public static void addLibrary(Context context, SettingsListItem.LibraryItem library) {
        SharedPreferences prefs = getPrefs(context);
        String ids = prefs.getString("all_category_id", "");
        prefs.edit()
                .putString("name_of_category_id_" + library.getLibraryId(), library.getLibraryName())
                .putString("all_category_id", ids + library.getLibraryId() + ",")
                .apply();
    }

    public static void renameLibrary(Context context, SettingsListItem.LibraryItem library, String name) {
        getPrefs(context).edit().putString("name_of_category_id_" + library.getLibraryId(), name).apply();
    }

    /** Removes the library; readers drop the packages' links to it, which then fall back to their platform category. */
    public static void deleteLibrary(Context context, SettingsListItem.LibraryItem library) {
        SharedPreferences prefs = getPrefs(context);
        String id = library.getLibraryId();
        StringBuilder ids = new StringBuilder();
        for (String each : prefs.getString("all_category_id", "").split(",")) {
            if (!each.isEmpty() && !each.equals(id)) {
                ids.append(each).append(',');
            }
        }
        prefs.edit()
                .remove("name_of_category_id_" + id)
                .putString("all_category_id", ids.toString())
                .apply();
    }

    /** Whether the user hid the app (its icon_config row is marked hidden). */
    public static boolean isHiddenApp(Context context, String packageName, String className) {
        IconConfig config = IconConfigRepository.Companion.getInstance(context)
                .findCachedConfig(new ComponentName(packageName, className));
        return config != null && config.isHided;
    }

    /** Set when the settings screen starts a Play update; the review prompt is not asked for after that. */
    public static void setUpdateRequested(Context context, boolean requested) {
        getPrefs(context).edit().putBoolean("update_requested", requested).apply();
    }

    /** Set when the search page sends the user to the Usage Access settings for app suggestions. */
    public static void setUsagePermissionRequested(Context context, boolean requested) {
        getPrefs(context).edit().putBoolean("usage_permission_requested", requested).apply();
    }

    /** A web search for the query (the browser's search when nothing handles the search action). */
    public static Intent createWebSearchIntent(Context context, String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(android.app.SearchManager.QUERY, query);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(query)));
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The query searched in the Play Store. */
    public static Intent createStoreSearchIntent(Context context, String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(query))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The query searched in a maps app. */
    public static Intent createMapSearchIntent(Context context, String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean canRequestReview(Context context) {
        return !getPrefs(context).getBoolean("update_requested", false);
    }

    /** Makes the running launcher load its apps and items again (after a theme widget was queued). */
    public static void refreshWorkspace(Context context) {
        LauncherAppState.getInstance(context).getModel().forceReload();
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Zero-padded to two digits: 7 gives "07". */
    public static String formatTwoDigits(int value) {
        return String.format(java.util.Locale.US, "%02d", value);
    }

    private static final java.util.regex.Pattern TRIM_PATTERN =
            java.util.regex.Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*?)[\\s|\\p{javaSpaceChar}]*$");

    /** The text without white space, non-breaking spaces included, at its start and end. */
    public static String trim(CharSequence s) {
        return s == null ? null : TRIM_PATTERN.matcher(s).replaceAll("$1");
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

    /** Reading another app's wallpaper takes storage access (all-files access from Android 13). */
    public static boolean canReadWallpaper(Context context) {
        return ATLEAST_T ? android.os.Environment.isExternalStorageManager()
                : hasPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The intent that opens the app's activity; its toUri(0) form keys the app's row in icon_config. */
    public static Intent launchIntentFor(ComponentName cn) {
        return AppInfo.makeLaunchIntent(cn);
    }

    /** The image file as a drawable, or null when it cannot be decoded. */
    public static android.graphics.drawable.Drawable loadDrawableFromFile(java.io.File file) {
        return android.graphics.drawable.Drawable.createFromPath(file.getPath());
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

    /** Asks before a widget of the widget page is removed; Delete removes the row at its last clicked place. */
    public static void showDeleteConfirmation(Launcher launcher, ItemInfo info) {
        dialog.ConfirmDialog confirm = new dialog.ConfirmDialog(launcher);
        confirm.setTitle(launcher.getString(com.pritebex.fastlauncher.R.string.zero_page_remove_widget_w));
        confirm.addButton(launcher.getString(com.pritebex.fastlauncher.R.string.delete),
                launcher.getColor(com.pritebex.fastlauncher.R.color.delete_text), android.graphics.Typeface.DEFAULT_BOLD, v -> {
                    confirm.dismissDialog();
                    launcher.getZeroPage().removeItemAt(info.adapterPosition);
                });
        confirm.show();
    }
}
