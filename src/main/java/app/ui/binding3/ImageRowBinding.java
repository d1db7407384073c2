/*
 * Binds the image_row layout, a ConstraintLayout with an image, title and subtitle texts, a menu
 * button, two plain views, a text found under title_text and a footer text. inflate creates the
 * layout and passes its root to bind, which looks up eight children in a fixed order. It builds
 * the binding only when all are present and otherwise throws with the resource name of the first
 * one missing. Four ids here, action_button, top_divider, title_text and bottom_divider, are also
 * looked up by OptionSwitchBinding.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class ImageRowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextViewCustomFont titleText;

    @NonNull
    public final TextViewCustomFont subtitleText;

    @NonNull
    public final ImageButton menuButton;

    /**
     * Found under top_divider, so this field name and the id differ; keep them paired when
     * renaming either.
     */
    @NonNull
    public final View deleteSwipe;

    @NonNull
    public final TextViewCustomFont deleteText;

    /**
     * Found under bottom_divider rather than an id named divider.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextViewCustomFont footerText;

    /**
     * Several parameters share a type, four TextViewCustomFont and two View, so the compiler
     * cannot catch a swapped argument; the order must match the call in bind.
     */
    private ImageRowBinding(@NonNull ConstraintLayout rootView,
                            @NonNull ImageView image,
                            @NonNull TextViewCustomFont titleText,
                            @NonNull TextViewCustomFont subtitleText,
                            @NonNull ImageButton menuButton,
                            @NonNull View deleteSwipe,
                            @NonNull TextViewCustomFont deleteText,
                            @NonNull View divider,
                            @NonNull TextViewCustomFont footerText) {
        this.rootView = rootView;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.menuButton = menuButton;
        this.deleteSwipe = deleteSwipe;
        this.deleteText = deleteText;
        this.divider = divider;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The parent only supplies layout params; attaching, if requested, follows and then
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.image_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageRowBinding bind(@NonNull View rootView) {
        // id is updated before every lookup, so the failure path names exactly the view that was
        // missing; for example, with row_image through action_button found and top_divider absent,
        // the message names top_divider.
        int id;

        id = R.id.row_image;
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
            id = R.id.row_title_text;
            TextViewCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.row_subtitle_text;
                TextViewCustomFont subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = R.id.action_button;
                    // Found under action_button, the same id OptionSwitchBinding binds to its
                    // actionButton field.
                    ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
                    if (menuButton != null) {
                        id = R.id.top_divider;
                        View deleteSwipe = ViewBindings.findChildViewById(rootView, id);
                        if (deleteSwipe != null) {
                            // deleteText is found under title_text, so renaming either the field or
                            // the id must keep that pairing.
                            id = R.id.title_text;
                            TextViewCustomFont deleteText = ViewBindings.findChildViewById(rootView, id);
                            if (deleteText != null) {
                                id = R.id.bottom_divider;
                                View divider = ViewBindings.findChildViewById(rootView, id);
                                if (divider != null) {
                                    id = R.id.footer_text;
                                    TextViewCustomFont footerText = ViewBindings.findChildViewById(rootView, id);
                                    if (footerText != null) {
                                        // Reached only when all eight lookups succeed; the cast
                                        // then throws ClassCastException if the root is not a
                                        // ConstraintLayout.
                                        return new ImageRowBinding((ConstraintLayout) rootView, image, titleText,
                                                subtitleText, menuButton, deleteSwipe, deleteText, divider,
                                                footerText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
