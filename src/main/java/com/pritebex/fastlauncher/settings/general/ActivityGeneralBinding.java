/*
 * Binds the general settings screen: it inflates activity_general and groups the views into a
 * title bar and a Header of settings controls, each found once by id.
 */
package com.pritebex.fastlauncher.settings.general;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.custom.SettingsItem;
import com.pritebex.fastlauncher.settings.custom.SwitchView;

/** View binding of activity_general: the title bar and the general settings (header). */
public final class ActivityGeneralBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final Header header;

    /**
     * TitleBar and Header both search the same root, so each id they look up must occur once in
     * the layout, or the first match is the one bound.
     */
    private ActivityGeneralBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.titleBar = new TitleBar(rootView);
        this.header = new Header(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGeneralBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent view; the caller attaches the root, for example with
        // setContentView.
        return new ActivityGeneralBinding(inflater.inflate(R.layout.activity_general, null, false));
    }

    public static final class TitleBar {
        public final TextView titleView;

        TitleBar(View root) {
            titleView = root.findViewById(R.id.titleView);
        }
    }

    /** The icon size preview and seek bar, the switches, the page transition row and the banner. */
    public static final class Header {
        /**
         * These two are plain Views, so only View methods such as click listeners and visibility
         * can be used on them without a cast.
         */
        public final View iconPreviewContainer, resetIconSizeButton;
        public final ImageView iconPreview;
        public final TextView iconLabel, iconSizeText;
        public final SeekBar iconSizeSeekBar;
        /**
         * The assignments cast implicitly, so a view of another type under any of these ids throws
         * ClassCastException when the binding is built.
         */
        public final SwitchView fullScreenSwitch, autoArrangeSwitch, flexibleTextSwitch, blurSwitch;
        public final SettingsItem workspaceTransitionRow;
        public final FrameLayout bannerAdFrame;

        /**
         * None of these fields is marked NonNull; any of them is null if its id is missing from
         * the layout, because findViewById returns null in that case.
         */
        Header(View root) {
            iconPreviewContainer = root.findViewById(R.id.iconPreviewContainer);
            iconPreview = root.findViewById(R.id.iconPreview);
            iconLabel = root.findViewById(R.id.iconLabel);
            iconSizeText = root.findViewById(R.id.iconSizeText);
            iconSizeSeekBar = root.findViewById(R.id.iconSizeSeekBar);
            resetIconSizeButton = root.findViewById(R.id.resetIconSizeButton);
            fullScreenSwitch = root.findViewById(R.id.fullScreenSwitch);
            autoArrangeSwitch = root.findViewById(R.id.autoArrangeSwitch);
            flexibleTextSwitch = root.findViewById(R.id.flexibleTextSwitch);
            blurSwitch = root.findViewById(R.id.blurSwitch);
            workspaceTransitionRow = root.findViewById(R.id.workspaceTransitionRow);
            bannerAdFrame = root.findViewById(R.id.bannerAdFrame);
        }
    }
}
