/*
 * Binds a ConstraintLayout-rooted layout that holds one image and one text label. bind resolves
 * the image first, then the label, and throws with the name of whichever was not found; inflate
 * creates the layout and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final ImageView iconImage;

    public final TextView labelText;

    private ImageTextBinding(ConstraintLayout rootLayout, ImageView iconImage, TextView labelText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    public static ImageTextBinding bind(View view) {
        // Declared outside the lookups, so after a failed check it still identifies the missing
        // view for the message.
        int id;
        ImageView iconImage = ViewBindings.findChildViewById(view, id = 2131427833);
        if (iconImage != null) {
            TextView labelText = ViewBindings.findChildViewById(view, id = 2131428232);
            if (labelText != null) {
                return new ImageTextBinding((ConstraintLayout)view, iconImage, labelText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ImageTextBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater itself never attaches here; parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(2131624032, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
