/*
 * Holds the views of the folder-select screen, looked up once from the inflated layout so that
 * callers reach them as fields.
 */
package com.pritebex.fastlauncher.settings.applibs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pritebex.fastlauncher.R;

/** View binding of activity_folder_select: the title bar's cancel button, the remove image, the folder list. */
public final class ActivityFolderSelectBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TitleBar titleBar;

    public final ImageView imageView;
    public final RecyclerView recyclerView;

    private ActivityFolderSelectBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // TitleBar searches the whole root for cancelButton, so that id must occur only once in
        // the layout.
        titleBar = new TitleBar(rootView);
        // These fields are not marked NonNull, and findViewById returns null when the layout lacks
        // the id.
        imageView = rootView.findViewById(R.id.imageView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFolderSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated without a parent, so its root layout params are not applied until
        // the caller attaches the root view.
        return new ActivityFolderSelectBinding(inflater.inflate(R.layout.activity_folder_select, null, false));
    }

    public static final class TitleBar {
        public final TextView cancelButton;

        TitleBar(View root) {
            cancelButton = root.findViewById(R.id.cancelButton);
        }
    }
}
