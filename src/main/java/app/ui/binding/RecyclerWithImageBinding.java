/*
 * Binds recycler_with_image, a ConstraintLayout screen holding a title bar, a RecyclerView and an
 * ImageView. bind resolves title_bar first and wraps it in a TitleBarBinding, then finds
 * recycler_list and image_view. The first absent id stops binding with a NullPointerException that
 * names it. The inflate overloads build the layout and defer to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;

public final class RecyclerWithImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    /**
     * Filled from the recycler_list id.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TitleBarBinding titleBar;

    private RecyclerWithImageBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView, @NonNull RecyclerView recyclerView,
            @NonNull TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerWithImageBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates with no parent, so the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerWithImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the root; attachToParent true then needs a non-null
        // parent for addView.
        View root = inflater.inflate(R.layout.recycler_with_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerWithImageBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // TitleBarBinding.bind checks nine ids of its own and throws with its own message on
            // the first absent one, so the list and image are not searched in that case.
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            id = R.id.recycler_list;
            // The match is cast to RecyclerView on assignment; another class under recycler_list
            // throws ClassCastException.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.image_view;
            // Filled from the image_view id; the lookup runs only after the list was found.
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // The constructor takes imageView before recyclerView, the reverse of lookup order;
            // their types differ, so a swap would not compile.
            return new RecyclerWithImageBinding((ConstraintLayout) rootView, imageView,
                    recyclerView, binding_titleBar);
        }
        // A missing image view is reported as package:id/image_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
