/*
 * Binds the hidden-apps screen: it inflates activity_hidden_app and exposes its views through a
 * TitleBar and a Footer, both searched from the same root.
 */
package com.pritebex.fastlauncher.settings.hiddenapp;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.common.LoadingView;

/** View binding of activity_hidden_app: the title bar and the list of hidden apps (footer) with its banner. */
public final class ActivityHiddenAppBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final Footer footer;

    /**
     * Both groups search the whole root, so their ids must be unique in the layout.
     */
    private ActivityHiddenAppBinding(@NonNull View rootView) {
        this.rootView = rootView;
        titleBar = new TitleBar(rootView);
        footer = new Footer(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHiddenAppBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent; the caller attaches the root view.
        return new ActivityHiddenAppBinding(inflater.inflate(R.layout.activity_hidden_app, null, false));
    }

    public static final class TitleBar {
        public final TextView titleText;

        TitleBar(View root) {
            titleText = root.findViewById(R.id.titleText);
        }
    }

    /**
     * Groups the empty view, the loading view, the list and the banner frame; each is found by its
     * own id from the root.
     */
    public static final class Footer {
        public final View emptyView;
        /**
         * LoadingView is a custom type, so the view under R.id.loadingView must be one, or
         * building the binding throws ClassCastException.
         */
        public final LoadingView loadingView;
        public final RecyclerView recyclerView;
        public final FrameLayout bannerAdFrame;

        Footer(View root) {
            emptyView = root.findViewById(R.id.emptyView);
            loadingView = root.findViewById(R.id.loadingView);
            recyclerView = root.findViewById(R.id.recyclerView);
            bannerAdFrame = root.findViewById(R.id.bannerAdFrame);
        }
    }
}
