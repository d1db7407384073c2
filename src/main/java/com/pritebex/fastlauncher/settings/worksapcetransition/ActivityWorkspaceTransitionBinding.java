/*
 * Wraps the inflated activity_workspace_transition layout. The constructor finds every view once
 * by id and keeps it in a public final field, so callers read fields instead of searching the
 * tree. Header holds the close button, found in the same root.
 */
package com.pritebex.fastlauncher.settings.worksapcetransition;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pritebex.fastlauncher.R;

/**
 * View binding of activity_workspace_transition: the preview pages (contentLayout), one row per
 * transition mode (titleText..footerText: default, rotate, flip, zoom in, fade) and the banner.
 */
public final class ActivityWorkspaceTransitionBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Header header;

    public final LinearLayout contentLayout;
    /**
     * Each lookup yields null when the inflated layout has no view with that id, so only rootView
     * and header are sure to be non-null.
     */
    public final TextView titleText, subtitleText, valueText, summaryText, footerText;
    public final FrameLayout bannerAdFrame;

    private ActivityWorkspaceTransitionBinding(@NonNull View rootView) {
        this.rootView = rootView;
        header = new Header(rootView);
        contentLayout = rootView.findViewById(R.id.contentLayout);
        titleText = rootView.findViewById(R.id.tv_scroll_default);
        subtitleText = rootView.findViewById(R.id.tv_scroll_rotate);
        valueText = rootView.findViewById(R.id.tv_scroll_flip);
        summaryText = rootView.findViewById(R.id.tv_scroll_zoom_in);
        footerText = rootView.findViewById(R.id.tv_scroll_alpha);
        bannerAdFrame = rootView.findViewById(R.id.bannerAdFrame);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWorkspaceTransitionBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached, so the caller must place
        // getRoot() itself, for example with setContentView.
        return new ActivityWorkspaceTransitionBinding(
                inflater.inflate(R.layout.activity_workspace_transition, null, false));
    }

    public static final class Header {
        public final TextView closeButton;

        Header(View root) {
            // This searches the whole layout, not a header sub-view, because it is given the
            // binding's root.
            closeButton = root.findViewById(R.id.closeButton);
        }
    }
}
