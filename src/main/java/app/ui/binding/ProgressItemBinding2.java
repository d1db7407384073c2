/*
 * Binds progress_item_2, a ConstraintLayout row with a custom-font name, a frame, an icon, a
 * subtitle, a status text and a LinearProgressIndicator. bind looks these up in an order that
 * differs from the constructor's parameter order: nameText, icon_frame, item_icon, subtitleText,
 * status_text, progressBar. Only the three-argument inflate exists, so callers always pass a
 * parent and an attach flag. The first absent child ends binding with a NullPointerException
 * naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.pritebex.fastlauncher.R;

/**
 * Field names differ from ids: adsFrame comes from icon_frame and iconImage from item_icon. The other
 * fields follow their ids.
 */
public final class ProgressItemBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adsFrame;

    @NonNull
    public final AppCompatImageView iconImage;

    /**
     * Typed as TextViewCustomFont, so the layout must declare that class under nameText or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final TextViewCustomFont nameText;

    /**
     * A Material LinearProgressIndicator found under the progressBar id.
     */
    @NonNull
    public final LinearProgressIndicator progressBar;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView subtitleText;

    private ProgressItemBinding2(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adsFrame,
            @NonNull AppCompatImageView iconImage, @NonNull TextViewCustomFont nameText,
            @NonNull LinearProgressIndicator progressBar, @NonNull TextView statusText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.adsFrame = adsFrame;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressItemBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so the root is returned; when attachToParent is true, parent must be
        // non-null before addView runs.
        View root = inflater.inflate(R.layout.progress_item_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressItemBinding2 bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.nameText;
            // The generic lookup casts on assignment, so a plain TextView under nameText would
            // throw ClassCastException rather than the missing-id exception.
            TextViewCustomFont nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // Lookups stop at the first null, so if both icon_frame and item_icon are absent, only
            // icon_frame appears in the message.
            id = R.id.icon_frame;
            FrameLayout adsFrame = ViewBindings.findChildViewById(rootView, id);
            if (adsFrame == null) {
                break missingId;
            }

            id = R.id.item_icon;
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.status_text;
            // status_text and subtitleText are separate ids, though both are read as plain
            // TextViews.
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.progressBar;
            LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // statusText and subtitleText share the TextView type, so swapping them in this call
            // would still compile and give each field the other's view.
            return new ProgressItemBinding2((ConstraintLayout) rootView, adsFrame, iconImage, nameText,
                    progressBar, statusText, subtitleText);
        }
        // id holds the failed lookup, so a missing progress bar reports package:id/progressBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
