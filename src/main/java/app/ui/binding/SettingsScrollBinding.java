/*
 * Binds a scrolling settings page whose root is a SafeScrollView. bind checks ten children: eight
 * CheckedSettingsItem entries and the headerText and text_padding TextViews. It passes them to the
 * constructor, which then looks up eight more configuration items by findViewById. No inflate
 * method is offered, so the caller hands bind an existing view; SettingsContainerBinding does this
 * for its settingsScroll child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.custom.CheckedSettingsItem;
import com.pritebex.fastlauncher.views.SafeScrollView;

public final class SettingsScrollBinding implements ViewBinding {
    /**
     * The root as a SafeScrollView; bind's cast requires the passed view to be one.
     */
    @NonNull
    private final SafeScrollView rootView;

    @NonNull
    public final CheckedSettingsItem backgroundItem;

    @NonNull
    public final CheckedSettingsItem customTabItem;

    @NonNull
    public final CheckedSettingsItem flagItem;

    @NonNull
    public final CheckedSettingsItem fontColorItem;

    @NonNull
    public final CheckedSettingsItem fontItem;

    @NonNull
    public final CheckedSettingsItem fontSizeItem;

    @NonNull
    public final CheckedSettingsItem heightItem;

    @NonNull
    public final TextView headerText;

    /**
     * A plain TextView from the text_padding id, separate from textPaddingItem, which is a
     * CheckedSettingsItem.
     */
    @NonNull
    public final TextView textPadding;

    @NonNull
    public final CheckedSettingsItem textPaddingItem;
    /**
     * This and the seven fields after it are not constructor parameters; the constructor assigns
     * them itself.
     */
    @NonNull
    public final CheckedSettingsItem configDegreeC;
    @NonNull
    public final CheckedSettingsItem configDegreeF;
    @NonNull
    public final CheckedSettingsItem configIntervalHour;
    @NonNull
    public final CheckedSettingsItem configInterval3Hour;
    @NonNull
    public final CheckedSettingsItem configInterval6Hour;
    @NonNull
    public final CheckedSettingsItem configInterval9Hour;
    @NonNull
    public final CheckedSettingsItem configInterval12Hour;
    @NonNull
    public final CheckedSettingsItem configIntervalDay;

    /**
     * Takes only the ten children bind checked; the configuration fields are resolved inside this
     * body.
     */
    private SettingsScrollBinding(@NonNull SafeScrollView rootView,
            @NonNull CheckedSettingsItem backgroundItem, @NonNull CheckedSettingsItem customTabItem,
            @NonNull CheckedSettingsItem flagItem, @NonNull CheckedSettingsItem fontColorItem,
            @NonNull CheckedSettingsItem fontItem, @NonNull CheckedSettingsItem fontSizeItem,
            @NonNull CheckedSettingsItem heightItem, @NonNull TextView headerText,
            @NonNull TextView textPadding, @NonNull CheckedSettingsItem textPaddingItem) {
        this.rootView = rootView;
        this.backgroundItem = backgroundItem;
        this.customTabItem = customTabItem;
        this.flagItem = flagItem;
        this.fontColorItem = fontColorItem;
        this.fontItem = fontItem;
        this.fontSizeItem = fontSizeItem;
        this.heightItem = heightItem;
        this.headerText = headerText;
        this.textPadding = textPadding;
        this.textPaddingItem = textPaddingItem;
        // These eight lookups run on the root here rather than in bind, so bind's missing-id
        // exception does not cover them, and each result is stored as findViewById returns it.
        // findViewById also checks the root itself.
        this.configDegreeC = rootView.findViewById(R.id.configDegreeC);
        this.configDegreeF = rootView.findViewById(R.id.configDegreeF);
        this.configIntervalHour = rootView.findViewById(R.id.configIntervalHour);
        this.configInterval3Hour = rootView.findViewById(R.id.configInterval3Hour);
        this.configInterval6Hour = rootView.findViewById(R.id.configInterval6Hour);
        this.configInterval9Hour = rootView.findViewById(R.id.configInterval9Hour);
        this.configInterval12Hour = rootView.findViewById(R.id.configInterval12Hour);
        this.configIntervalDay = rootView.findViewById(R.id.configIntervalDay);
    }

    @Override
    @NonNull
    public SafeScrollView getRoot() {
        return rootView;
    }

    /**
     * The only factory here; the caller supplies a view already inflated, usually as a child found
     * by another binding.
     */
    @NonNull
    public static SettingsScrollBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.backgroundItem;
            // Each lookup casts to CheckedSettingsItem on assignment, so another class under one
            // of these ids throws ClassCastException.
            CheckedSettingsItem backgroundItem = ViewBindings.findChildViewById(rootView, id);
            if (backgroundItem == null) {
                break missingId;
            }

            id = R.id.customTabItem;
            CheckedSettingsItem customTabItem = ViewBindings.findChildViewById(rootView, id);
            if (customTabItem == null) {
                break missingId;
            }

            id = R.id.flagItem;
            CheckedSettingsItem flagItem = ViewBindings.findChildViewById(rootView, id);
            if (flagItem == null) {
                break missingId;
            }

            id = R.id.fontColorItem;
            CheckedSettingsItem fontColorItem = ViewBindings.findChildViewById(rootView, id);
            if (fontColorItem == null) {
                break missingId;
            }

            id = R.id.fontItem;
            CheckedSettingsItem fontItem = ViewBindings.findChildViewById(rootView, id);
            if (fontItem == null) {
                break missingId;
            }

            id = R.id.fontSizeItem;
            CheckedSettingsItem fontSizeItem = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeItem == null) {
                break missingId;
            }

            id = R.id.heightItem;
            CheckedSettingsItem heightItem = ViewBindings.findChildViewById(rootView, id);
            if (heightItem == null) {
                break missingId;
            }

            id = R.id.headerText;
            // headerText is checked after the seven setting items, so if an item is also missing,
            // that item's id is reported instead.
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            // The id uses an underscore, text_padding, unlike the camel-case ids around it.
            id = R.id.text_padding;
            TextView textPadding = ViewBindings.findChildViewById(rootView, id);
            if (textPadding == null) {
                break missingId;
            }

            id = R.id.textPaddingItem;
            CheckedSettingsItem textPaddingItem = ViewBindings.findChildViewById(rootView, id);
            if (textPaddingItem == null) {
                break missingId;
            }

            // Seven of these arguments share the CheckedSettingsItem type, so reordering them
            // would still compile and silently bind fields to the wrong views.
            return new SettingsScrollBinding((SafeScrollView) rootView, backgroundItem,
                    customTabItem, flagItem, fontColorItem, fontItem, fontSizeItem, heightItem,
                    headerText, textPadding, textPaddingItem);
        }
        // The message names the first id that was absent, for example package:id/fontItem.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
