/*
 * Binds the icon_label layout, a RelativeLayout holding an ImageView found under label_icon and a
 * text view found under label_text. inflate builds the view tree and hands it to bind, which looks
 * the two children up in that order and throws naming the first one that is absent.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class IconLabelBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextViewCustomFont labelText;

    private IconLabelBinding(@NonNull RelativeLayout rootView,
                             @NonNull ImageView icon,
                             @NonNull TextViewCustomFont labelText) {
        this.rootView = rootView;
        this.icon = icon;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The parent only supplies layout params here; when attachToParent is true it must be
        // non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.icon_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconLabelBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.label_icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        // The text view is searched for only after the icon is found, so a layout missing both
        // reports label_icon.
        if (icon != null) {
            id = R.id.label_text;
            TextViewCustomFont labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText != null) {
                // Throws ClassCastException if the layout root is not a RelativeLayout.
                return new IconLabelBinding((RelativeLayout) rootView, icon, labelText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
