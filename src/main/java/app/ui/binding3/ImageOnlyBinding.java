/*
 * Binds the image_only layout, a ConstraintLayout whose one required child is an ImageView with id
 * image. inflate creates the layout and passes the root to bind, which throws naming that id if
 * the image is absent.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class ImageOnlyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    private ImageOnlyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // attachToRoot is false, so the root is added only on request; the parent is still passed
        // so that it produces the root's layout params.
        View root = inflater.inflate(R.layout.image_only, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageOnlyBinding bind(@NonNull View rootView) {
        int id = R.id.image;
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        // getResourceName turns the numeric id into its full resource name for the message.
        if (image == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException when the root is not a ConstraintLayout.
        return new ImageOnlyBinding((ConstraintLayout) rootView, image);
    }
}
