/*
 * Holds typed references to the views of one list-item layout whose root is a RelativeLayout.
 * inflate builds the layout, adds it to the parent only when asked, and hands the root to bind.
 * bind looks up nine child views by resource ID in a fixed order, then either returns a binding
 * that holds all of them or throws with the name of the first ID it could not find. The fields are
 * final and set once in the constructor, so a binding keeps the view instances of the tree it was
 * built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.BubbleTextView;
import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppItemBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot with its concrete RelativeLayout type.
     */
    private final RelativeLayout rootLayout;

    public final ImageView arrowImage;

    public final ImageView badgeImage;

    public final ImageView checkImage;

    public final BubbleTextView iconView;

    public final TextView labelText;

    public final View dividerView;

    public final TextViewCustomFont subtitleText;

    public final ImageView thumbImage;

    public final TextViewCustomFont titleText;

    private AppItemBinding(RelativeLayout rootLayout, TextView labelText, BubbleTextView iconView,
            ImageView badgeImage, ImageView checkImage, ImageView arrowImage,
            TextViewCustomFont titleText, ImageView thumbImage, View dividerView,
            TextViewCustomFont subtitleText) {
        this.rootLayout = rootLayout;
        this.labelText = labelText;
        this.iconView = iconView;
        this.badgeImage = badgeImage;
        this.checkImage = checkImage;
        this.arrowImage = arrowImage;
        this.titleText = titleText;
        this.thumbImage = thumbImage;
        this.dividerView = dividerView;
        this.subtitleText = subtitleText;
    }

    /**
     * Every one of the nine IDs must resolve under view. Each lookup is nested inside the previous
     * null check, so the chain stops at the first null. The generic lookup result is assigned to a
     * typed local, so a view found with an incompatible class fails with ClassCastException
     * instead of the missing-view exception.
     */
    public static AppItemBinding bind(View view) {
        // Holds the ID of the lookup in progress, so when the chain stops it still names the view
        // that was not found. For example, if the badge lookup returns null, id keeps the value
        // assigned there and the message names that resource.
        int id;
        TextView labelText = ViewBindings.findChildViewById(view, id = 2131427504);
        if (labelText != null) {
            BubbleTextView iconView = ViewBindings.findChildViewById(view, id = 2131427506);
            if (iconView != null) {
                ImageView badgeImage = ViewBindings.findChildViewById(view, id = 2131427507);
                if (badgeImage != null) {
                    ImageView checkImage = ViewBindings.findChildViewById(view, id = 2131427508);
                    if (checkImage != null) {
                        ImageView arrowImage = ViewBindings.findChildViewById(view, id = 2131427521);
                        if (arrowImage != null) {
                            TextViewCustomFont titleText = ViewBindings.findChildViewById(view, id = 2131427525);
                            if (titleText != null) {
                                ImageView thumbImage = ViewBindings.findChildViewById(view, id = 2131427643);
                                if (thumbImage != null) {
                                    // This result is kept as a View, so any View type is accepted. The
                                    // same divider ID is also looked up in FontPairBinding.
                                    View dividerView = ViewBindings.findChildViewById(view, id = 2131427871);
                                    if (dividerView != null) {
                                        TextViewCustomFont subtitleText = ViewBindings.findChildViewById(view, id = 2131429069);
                                        if (subtitleText != null) {
                                            // The root itself must be a RelativeLayout, or this
                                            // cast throws.
                                            return new AppItemBinding((RelativeLayout)view, labelText, iconView, badgeImage, checkImage, arrowImage, titleText, thumbImage, dividerView, subtitleText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; getResourceName turns the remembered ID into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static AppItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false means the inflater returns the inflated root rather than parent, while a
        // non-null parent still supplies layout parameters. Attaching is then done separately
        // below.
        View root = inflater.inflate(2131624028, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
