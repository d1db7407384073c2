/*
 * Binds a card layout under a ConstraintLayout root that holds a title and subtitle, leading and
 * trailing icons, and a CardView. inflate creates the layout and passes it to bind. bind resolves
 * the five children in a fixed order and returns the binding only when every lookup succeeds;
 * otherwise it throws with the name of the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoTextCardBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final CardView cardView;

    public final ImageView leadingIcon;

    public final TextView subtitleText;

    public final ImageView trailingIcon;

    public final TextView titleText;

    private TwoTextCardBinding(ConstraintLayout rootLayout, TextView titleText,
            TextView subtitleText, ImageView leadingIcon, ImageView trailingIcon,
            CardView cardView) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.cardView = cardView;
    }

    /**
     * The lookups nest, so each runs only after the previous one found its view. id is reassigned
     * with each call, so when the chain stops it holds the ID that came back null, which the final
     * throw reports.
     */
    public static TwoTextCardBinding bind(View view) {
        int id;
        TextView titleText = ViewBindings.findChildViewById(view, id = 2131427515);
        if (titleText != null) {
            TextView subtitleText = ViewBindings.findChildViewById(view, id = 2131427516);
            if (subtitleText != null) {
                ImageView leadingIcon = ViewBindings.findChildViewById(view, id = 2131427560);
                if (leadingIcon != null) {
                    ImageView trailingIcon = ViewBindings.findChildViewById(view, id = 2131428134);
                    if (trailingIcon != null) {
                        CardView cardView = ViewBindings.findChildViewById(view, id = 2131428157);
                        if (cardView != null) {
                            // The root must be a ConstraintLayout for this cast to succeed.
                            return new TwoTextCardBinding((ConstraintLayout)view, titleText, subtitleText, leadingIcon, trailingIcon, cardView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TwoTextCardBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the card root; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(2131624068, parent, false);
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
