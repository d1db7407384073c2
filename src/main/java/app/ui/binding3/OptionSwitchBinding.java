/*
 * Binds the option_switch layout, a ConstraintLayout with an image button, a switch, three text
 * views, an icon and two plain views. inflate creates the layout and passes its root to bind,
 * which checks eight children in a fixed order, with each lookup nested inside the previous
 * success. It builds the binding only if all eight are present and otherwise throws naming the
 * first missing id. Four of these ids are also looked up by ImageRowBinding, so those fields come
 * from views with the same ids in both layouts.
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
import com.lanrivio.common.viewlib.view.IOSSwitchView;


public final class OptionSwitchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton actionButton;

    /**
     * Found under top_divider; keep the field and the id paired when renaming either.
     */
    @NonNull
    public final View deleteSwipe;

    /**
     * Found under title_text, not under an id matching the field name.
     */
    @NonNull
    public final TextViewCustomFont deleteText;

    @NonNull
    public final View divider;

    @NonNull
    public final IOSSwitchView toggleSwitch;

    @NonNull
    public final TextViewCustomFont subtitleText;

    @NonNull
    public final TextViewCustomFont valueText;

    @NonNull
    public final ImageView iconView;

    /**
     * Three TextViewCustomFont and two View parameters share types, so only the argument order in
     * bind keeps each view in its intended field.
     */
    private OptionSwitchBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ImageButton actionButton,
                                @NonNull View deleteSwipe,
                                @NonNull TextViewCustomFont deleteText,
                                @NonNull View divider,
                                @NonNull IOSSwitchView toggleSwitch,
                                @NonNull TextViewCustomFont subtitleText,
                                @NonNull TextViewCustomFont valueText,
                                @NonNull ImageView iconView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.deleteSwipe = deleteSwipe;
        this.deleteText = deleteText;
        this.divider = divider;
        this.toggleSwitch = toggleSwitch;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.iconView = iconView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OptionSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // With attachToRoot false the parent contributes only layout params; attachToParent true
        // then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.option_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OptionSwitchBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; when a lookup returns null the chain exits and
        // the message uses this id, for example value_text if every view before it was found.
        int id;

        id = R.id.action_button;
        ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = R.id.top_divider;
            View deleteSwipe = ViewBindings.findChildViewById(rootView, id);
            if (deleteSwipe != null) {
                id = R.id.title_text;
                TextViewCustomFont deleteText = ViewBindings.findChildViewById(rootView, id);
                if (deleteText != null) {
                    id = R.id.bottom_divider;
                    View divider = ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = R.id.toggle_switch;
                        // The generic lookup casts to IOSSwitchView, so the view under
                        // toggle_switch must be that class or a subclass, or a ClassCastException
                        // is thrown here.
                        IOSSwitchView toggleSwitch = ViewBindings.findChildViewById(rootView, id);
                        if (toggleSwitch != null) {
                            id = R.id.subtitle_text;
                            TextViewCustomFont subtitleText = ViewBindings.findChildViewById(rootView, id);
                            if (subtitleText != null) {
                                id = R.id.value_text;
                                TextViewCustomFont valueText = ViewBindings.findChildViewById(rootView, id);
                                if (valueText != null) {
                                    id = R.id.icon_view;
                                    ImageView iconView = ViewBindings.findChildViewById(rootView, id);
                                    if (iconView != null) {
                                        // The root cast throws ClassCastException if the
                                        // option_switch root is not a ConstraintLayout.
                                        return new OptionSwitchBinding((ConstraintLayout) rootView, actionButton,
                                                deleteSwipe, deleteText, divider, toggleSwitch, subtitleText,
                                                valueText, iconView);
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
