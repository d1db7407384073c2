package com.pritebex.fastlauncher.applibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherFlags;
import com.pritebex.fastlauncher.R;

import app.util.ComponentKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The launcher's list of apps, keyed by component and user, with the App Library's groupings: the
 * suggestion rows and the folders (categories). Listeners hear of every change.
 */
public class AppsStore {

    public interface Listener {
        void onAppsUpdated();
    }

    /** Tells which library rows changed: the first, the second, and the last (the folder titles). */
    public interface OnRefreshListener {
        void onRefresh(boolean firstRow, boolean secondRow, boolean folders);
    }

    /** Hears which rows of the launcher's lists changed: the suggested apps, the recent apps, the folders. */
    public interface AppsListener {
        void onAppsUpdated(boolean suggestions, boolean recent, boolean folders);
    }

    /** Hears that the app list was loaded again. */
    public interface AppsRefreshListener {
        void refreshApps();
    }

    private final Context mContext;
    private final HashMap<ComponentKey, AppInfo> mComponentToAppMap = new HashMap<>();
    private final ArrayList<Listener> mUpdateListeners = new ArrayList<>();
    private final ArrayList<ViewGroup> mIconContainers = new ArrayList<>();
    public final HashMap<String, ArrayList<AppInfo>> suggestionMap = new HashMap<>();
    private final ArrayList<String> mSuggestionKeys = new ArrayList<>();
    private final LinkedHashMap<String, ArrayList<AppInfo>> mFolders = new LinkedHashMap<>();
    private OnRefreshListener mRefreshListener;
    private final ArrayList<AppsListener> mAppsListeners = new ArrayList<>();
    private final ArrayList<AppsRefreshListener> mAppsRefreshListeners = new ArrayList<>();

    public AppsStore(Context context) {
        mContext = context;
        // The library's rows in order: the suggested apps (row 0), the recently added ones (row 1), the hidden ones.
        java.util.Collections.addAll(mSuggestionKeys, "never_duplicate_suggestion_apps_key",
                "never_duplicate_recent_added_apps_key", "never_duplicate_hidden_apps_key");
    }

    public Collection<AppInfo> getApps() {
        return mComponentToAppMap.values();
    }

    public AppInfo getApp(ComponentKey key) {
        return mComponentToAppMap.get(key);
    }

    /** Replaces the whole list, then tells the listeners. */
    public void setApps(List<AppInfo> apps) {
        mComponentToAppMap.clear();
        for (AppInfo app : apps) {
            mComponentToAppMap.put(new ComponentKey(app.componentName, app.user), app);
        }
        notifyUpdate();
    }

    /** Adds the app unless the list holds it already, then tells the listeners. */
    public void addApp(AppInfo app) {
        if (mComponentToAppMap.putIfAbsent(new ComponentKey(app.componentName, app.user), app) == null) {
            notifyUpdate();
        }
    }

    public void addUpdateListener(Listener listener) {
        mUpdateListeners.add(listener);
    }

    public void removeUpdateListener(Listener listener) {
        mUpdateListeners.remove(listener);
    }

    private void notifyUpdate() {
        for (Listener l : new ArrayList<>(mUpdateListeners)) {
            l.onAppsUpdated();
        }
        for (AppsRefreshListener l : new ArrayList<>(mAppsRefreshListeners)) {
            l.refreshApps();
        }
    }

    public void addAppsListener(AppsListener listener) {
        mAppsListeners.add(listener);
    }

    public void removeAppsListener(AppsListener listener) {
        mAppsListeners.remove(listener);
    }

    public void addAppsRefreshListener(AppsRefreshListener listener) {
        mAppsRefreshListeners.add(listener);
    }

    public void removeAppsRefreshListener(AppsRefreshListener listener) {
        mAppsRefreshListeners.remove(listener);
    }

    /** Tells the listeners again of the suggestion rows they show (the widget page, when it shows). */
    public void refreshSuggestions() {
        for (AppsListener l : new ArrayList<>(mAppsListeners)) {
            l.onAppsUpdated(true, false, false);
        }
    }

    /**
     * Takes the suggestion rows (suggested apps under "never_duplicate_suggestion_apps_key", recently
     * added ones under "never_duplicate_recent_added_apps_key", hidden ones under "never_duplicate_hidden_apps_key")
     * and tells the listeners and the library, whose rows show them.
     */
    public void setSuggestions(java.util.Map<String, ArrayList<AppInfo>> rows) {
        suggestionMap.putAll(rows);
        boolean suggestions = rows.containsKey("never_duplicate_suggestion_apps_key");
        boolean recent = rows.containsKey("never_duplicate_recent_added_apps_key");
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(suggestions, recent, false);
        }
        for (AppsListener l : new ArrayList<>(mAppsListeners)) {
            l.onAppsUpdated(suggestions, recent, false);
        }
    }

    public HashMap<String, ArrayList<AppInfo>> getSuggestionMap() {
        return suggestionMap;
    }

    public List<String> getSuggestionKeys() {
        return mSuggestionKeys;
    }

    public LinkedHashMap<String, ArrayList<AppInfo>> getFolders() {
        return mFolders;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Sorts the apps into folders: the category the user gave the app's package in the App Library
     * settings ("category_id_of_package_<package>", named by "name_of_category_id_<id>"), else the
     * platform category chosen for it there or, failing that, the one the app declares, else the undefined category.
     */
    public void loadLibraries() {
        SharedPreferences prefs = LauncherFlags.getPrefs(mContext);
        mFolders.clear();
        for (AppInfo app : getApps()) {
            String pkg = app.componentName.getPackageName();
            String title = null;
            String categoryId = prefs.getString("category_id_of_package_" + pkg, null);
            if (categoryId != null) {
                title = prefs.getString("name_of_category_id_" + categoryId, null);
            }
            if (title == null) {
                try {
                    int category = LauncherFlags.getDefaultCategoryOfPackage(mContext, pkg);
                    if (category == -2) {
                        category = mContext.getPackageManager().getApplicationInfo(pkg, 0).category;
                    }
                    CharSequence declared = ApplicationInfo.getCategoryTitle(mContext, category);
                    title = declared == null ? null : declared.toString();
                } catch (Exception e) {
                    title = null;
                }
            }
            if (title == null) {
                title = mContext.getString(R.string.app_category_undefined);
            }
            ArrayList<AppInfo> folder = mFolders.get(title);
            if (folder == null) {
                folder = new ArrayList<>();
                mFolders.put(title, folder);
            }
            folder.add(app);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(false, false, true);
        }
    }

    /** The views whose app icons are redrawn when an icon changes. */
    public void registerIconContainer(ViewGroup container) {
        if (container != null && !mIconContainers.contains(container)) {
            mIconContainers.add(container);
        }
    }

    public void unregisterIconContainer(ViewGroup container) {
        mIconContainers.remove(container);
    }

    public void registerRecyclerView(RecyclerView recyclerView) {
        registerIconContainer(recyclerView);
    }

    public void unregisterRecyclerView(RecyclerView recyclerView) {
        unregisterIconContainer(recyclerView);
    }

    /** Redraws every app icon shown in the registered views. */
    public void updateIconViews() {
        for (ViewGroup container : mIconContainers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                child.invalidate();
            }
        }
    }
}
