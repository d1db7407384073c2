/*
 * Binds the scroll_row layout, a HorizontalScrollView whose required LinearLayout descendant is
 * found under scroll_content. inflate creates the layout and hands the root to bind, which throws
 * naming scroll_content if that view is absent.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class ScrollRowBinding implements ViewBinding {
    @NonNull
    private final HorizontalScrollView rootView;

    @NonNull
    public final LinearLayout content;

    private ScrollRowBinding(@NonNull HorizontalScrollView rootView,
                             @NonNull LinearLayout content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The parent provides layout params only; the root is added below when requested, which
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.scroll_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollRowBinding bind(@NonNull View rootView) {
        int id = R.id.scroll_content;
        // The generic lookup casts to LinearLayout, so a different view type under scroll_content
        // throws ClassCastException here.
        LinearLayout content = ViewBindings.findChildViewById(rootView, id);
        if (content == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a HorizontalScrollView.
        return new ScrollRowBinding((HorizontalScrollView) rootView, content);
    }
}
