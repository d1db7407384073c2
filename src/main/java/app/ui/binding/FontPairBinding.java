package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds two custom-font text views and a divider under a RelativeLayout root.
 */
public final class FontPairBinding implements ViewBinding {
    private final RelativeLayout rootLayout;

    public final View dividerView;

    public final TextViewCustomFont firstText;

    public final TextViewCustomFont secondText;

    private FontPairBinding(RelativeLayout rootLayout, View dividerView,
            TextViewCustomFont firstText, TextViewCustomFont secondText) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public static FontPairBinding bind(View view) {
        int id;
        // The divider is kept as a plain View, so its type is not checked. Its ID matches the
        // divider in AppItemBinding.
        View dividerView = ViewBindings.findChildViewById(view, id = 2131427871);
        if (dividerView != null) {
            TextViewCustomFont firstText = (TextViewCustomFont) ViewBindings.findChildViewById(view, id = 2131428966);
            if (firstText != null) {
                TextViewCustomFont secondText = (TextViewCustomFont) ViewBindings.findChildViewById(view, id = 2131429089);
                if (secondText != null) {
                    return new FontPairBinding((RelativeLayout)view, dividerView, firstText, secondText);
                }
            }
        }
        // Reached only after a null lookup, and id then holds that view's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static FontPairBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached; attachToParent true needs a non-null parent.
        View root = inflater.inflate(2131624038, parent, false);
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
