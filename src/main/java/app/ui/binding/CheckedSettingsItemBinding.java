/*
 * Wraps a layout whose root is a CheckedSettingsItem and exposes no child views, so binding only
 * checks the root and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritebex.fastlauncher.settings.custom.CheckedSettingsItem;

import androidx.viewbinding.ViewBinding;

public final class CheckedSettingsItemBinding implements ViewBinding {
    private final CheckedSettingsItem rootView;

    private CheckedSettingsItemBinding(CheckedSettingsItem rootView) {
        this.rootView = rootView;
    }

    /**
     * Throws NullPointerException on a null view and ClassCastException if the view is not a
     * CheckedSettingsItem.
     */
    public static CheckedSettingsItemBinding bind(View view) {
        if (view != null) {
            return new CheckedSettingsItemBinding((CheckedSettingsItem)view);
        }
        throw new NullPointerException("rootView");
    }

    public static CheckedSettingsItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the returned view is the item itself; it is added to parent only
        // when asked, which needs a non-null parent.
        View root = inflater.inflate(2131624033, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public CheckedSettingsItem getRoot() {
        return rootView;
    }
}
