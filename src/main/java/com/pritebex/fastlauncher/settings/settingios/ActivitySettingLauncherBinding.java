/*
 * Binds the launcher settings screen. It inflates activity_setting_launcher, then looks up the
 * included rows layout by id and binds the entries, ads section and version line inside it,
 * alongside the banner frame.
 */
package com.pritebex.fastlauncher.settings.settingios;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.custom.SettingsItem;

/**
 * View binding of activity_setting_launcher: the settings rows (an included setting_launcher_rows)
 * and the banner frame under them.
 */
public final class ActivitySettingLauncherBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Rows settings;

    @NonNull
    public final FrameLayout bannerAdFrame;

    private ActivitySettingLauncherBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Rows searches inside the included view found by R.id.settings; if that id is missing,
        // findViewById returns null and the Rows constructor throws NullPointerException.
        this.settings = new Rows(rootView.findViewById(R.id.settings));
        // The banner frame is looked up in the outer layout, not in the rows.
        this.bannerAdFrame = rootView.findViewById(R.id.bannerAdFrame);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingLauncherBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent; the caller attaches the root.
        return new ActivitySettingLauncherBinding(
                inflater.inflate(R.layout.activity_setting_launcher, null, false));
    }

    /** setting_launcher_rows: one row per settings entry, the ads section and the version line. */
    public static final class Rows {
        /**
         * Seventeen SettingsItem fields, each found by its own id; a view of another type under
         * one of these ids throws ClassCastException.
         */
        public final SettingsItem launcherRow, setDefaultRow, generalRow, weatherRow, wallpaperRow,
                themeRow, iconPackRow, changeNameRow, changeIconRow, appsLibRow, hiddenAppRow,
                notificationRow, languageRow, rateRow, mailRow, policyRow, downloadRow;
        public final AdsSection adsSection;
        /**
         * Typed as a plain View, so only View methods can be used on it without a cast.
         */
        public final View versionText;

        Rows(View root) {
            launcherRow = root.findViewById(R.id.launcherRow);
            setDefaultRow = root.findViewById(R.id.setDefaultRow);
            generalRow = root.findViewById(R.id.generalRow);
            weatherRow = root.findViewById(R.id.weatherRow);
            wallpaperRow = root.findViewById(R.id.wallpaperRow);
            themeRow = root.findViewById(R.id.themeRow);
            iconPackRow = root.findViewById(R.id.iconPackRow);
            changeNameRow = root.findViewById(R.id.changeNameRow);
            changeIconRow = root.findViewById(R.id.changeIconRow);
            appsLibRow = root.findViewById(R.id.appsLibRow);
            hiddenAppRow = root.findViewById(R.id.hiddenAppRow);
            notificationRow = root.findViewById(R.id.notificationRow);
            languageRow = root.findViewById(R.id.languageRow);
            rateRow = root.findViewById(R.id.rateRow);
            mailRow = root.findViewById(R.id.mailRow);
            policyRow = root.findViewById(R.id.policyRow);
            downloadRow = root.findViewById(R.id.downloadRow);
            // The section is searched for inside the rows view, so adsSection must sit in
            // setting_launcher_rows rather than in the outer layout.
            adsSection = new AdsSection(root.findViewById(R.id.adsSection));
            versionText = root.findViewById(R.id.versionText);
        }
    }

    /** The "remove ads" section: hidden once ads are removed. */
    public static final class AdsSection {
        public final View adsView;
        public final View adsButton;

        AdsSection(View root) {
            // adsView is the section root itself, so hiding it also hides the button.
            adsView = root;
            // The button is searched for only within the section.
            adsButton = root.findViewById(R.id.adsButton);
        }
    }
}
