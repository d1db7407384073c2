/*
 * Binds a card-style layout rooted in a ConstraintLayout to typed fields: a title, a description,
 * leading and trailing icons, an action row and a CardView. inflate creates the layout and passes
 * its root to bind. bind resolves the six children in a fixed order and returns a binding only
 * when all of them are present; otherwise it throws with the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding2 implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final LinearLayout actionLayout;

    public final CardView cardView;

    public final TextView descriptionText;

    public final ImageView leadingIcon;

    public final ImageView trailingIcon;

    public final TextView titleText;

    private CardItemBinding2(ConstraintLayout rootLayout, TextView titleText,
            ImageView leadingIcon, TextView descriptionText, LinearLayout actionLayout,
            ImageView trailingIcon, CardView cardView) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.leadingIcon = leadingIcon;
        this.descriptionText = descriptionText;
        this.actionLayout = actionLayout;
        this.trailingIcon = trailingIcon;
        this.cardView = cardView;
    }

    /**
     * Each lookup runs only if the previous one succeeded. id holds the ID of the last lookup
     * attempted, which is the one reported if the chain stops.
     */
    public static CardItemBinding2 bind(View view) {
        int id;
        TextView titleText = ViewBindings.findChildViewById(view, id = 2131427515);
        if (titleText != null) {
            ImageView leadingIcon = ViewBindings.findChildViewById(view, id = 2131427560);
            if (leadingIcon != null) {
                TextView descriptionText = ViewBindings.findChildViewById(view, id = 2131427678);
                if (descriptionText != null) {
                    LinearLayout actionLayout = ViewBindings.findChildViewById(view, id = 2131427783);
                    if (actionLayout != null) {
                        ImageView trailingIcon = ViewBindings.findChildViewById(view, id = 2131428134);
                        if (trailingIcon != null) {
                            CardView cardView = ViewBindings.findChildViewById(view, id = 2131428157);
                            if (cardView != null) {
                                // Casting the root to ConstraintLayout throws if the layout's root
                                // has another class.
                                return new CardItemBinding2((ConstraintLayout)view, titleText, leadingIcon, descriptionText, actionLayout, trailingIcon, cardView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static CardItemBinding2 inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With false, a given parent only shapes the layout parameters, and the call returns the
        // layout root instead of the parent.
        View root = inflater.inflate(2131624034, parent, false);
        // A true flag with a null parent fails at addView.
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
