/*
 * Binds the image_text_card layout: inflate builds it, and bind finds the title, icon, content
 * frame, divider and progress views beneath the root. The progress view is wrapped in a
 * SettingsBinding2 before the object is built. The root ConstraintLayout is exposed twice, through
 * getRoot and as the container field. Only the three-argument inflate exists, so every caller
 * chooses a parent and an attach mode.
 */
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;

public final class ImageTextCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView iconImage;

    /**
     * A nested binding object rather than a raw view, so the progress layout's own children are
     * reached through it.
     */
    @NonNull
    public final SettingsBinding2 progress;

    @NonNull
    public final TextView titleText;

    private ImageTextCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull FrameLayout contentFrame,
            @NonNull View divider, @NonNull ImageView iconImage, @NonNull SettingsBinding2 progress,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.container = container;
        this.contentFrame = contentFrame;
        this.divider = divider;
        this.iconImage = iconImage;
        this.progress = progress;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false argument keeps the result the inflated root; attaching is done by hand below,
        // and parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.image_text_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextCardBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.card_title;
            // findChildViewById is generic, so the match is cast to TextView on assignment; a view
            // with this id but another class throws ClassCastException, not the missing-id
            // exception.
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.progress;
            // Only the existence of the progress view is checked here, as a plain View; its typed
            // children come from the nested bind call below.
            View progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            // Any exception from SettingsBinding2.bind propagates straight out, since only a null
            // lookup takes the break path to the message below.
            SettingsBinding2 binding_progress = SettingsBinding2.bind(progress);

            // container and rootView are the same object, so changes made through either field or
            // through getRoot affect one ConstraintLayout.
            ConstraintLayout container = (ConstraintLayout) rootView;

            return new ImageTextCardBinding((ConstraintLayout) rootView, container, contentFrame,
                    divider, iconImage, binding_progress, titleText);
        }
        // id still holds the lookup that failed, so a missing divider, for example, yields a
        // message ending in id/divider.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
