package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.common.LoadingView;

/**
 * Field names differ from ids: toolbar comes from title_bar, iconImage from image_view and
 * emptyText from empty_text.
 */
public final class ListWithLoadingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TitleBarBinding toolbar;

    private ListWithLoadingBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull FrameLayout contentFrame,
            @NonNull TextView emptyText, @NonNull ImageView iconImage,
            @NonNull LoadingView loadingView, @NonNull RecyclerView recyclerView,
            @NonNull TitleBarBinding toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.contentFrame = contentFrame;
        this.emptyText = emptyText;
        this.iconImage = iconImage;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListWithLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no ViewGroup to build LayoutParams from, so the root's
        // layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListWithLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false because inflate with attach true returns the parent, not the inflated
        // root that bind needs.
        View root = inflater.inflate(R.layout.list_with_loading, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListWithLoadingBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.title_bar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The nested bind runs before contentFrame is checked, so a missing view inside the
            // title bar is reported first.
            TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

            id = R.id.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.loadingView;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // container and the root are the same object.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ListWithLoadingBinding((ConstraintLayout) rootView, container, contentFrame,
                    emptyText, iconImage, loadingView, recyclerView, binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
