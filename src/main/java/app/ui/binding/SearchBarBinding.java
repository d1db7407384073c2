package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a search screen with a header, search card, hint, input field, clear button, result text,
 * result frame and search icon, all required.
 */
public final class SearchBarBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final AppCompatImageView clearButton;

    public final TitleBarBinding header;

    public final TextView hintText;

    public final CardView searchCard;

    public final EditText searchInput;

    public final ImageView searchIcon;

    public final TextView resultText;

    public final FrameLayout resultFrame;

    /**
     * Parameter order follows the lookup order in bind, not the field order above.
     */
    private SearchBarBinding(ConstraintLayout rootLayout, TitleBarBinding header,
            CardView searchCard, TextView hintText, EditText searchInput,
            AppCompatImageView clearButton, TextView resultText, FrameLayout resultFrame,
            ImageView searchIcon) {
        this.rootLayout = rootLayout;
        this.header = header;
        this.searchCard = searchCard;
        this.hintText = hintText;
        this.searchInput = searchInput;
        this.clearButton = clearButton;
        this.resultText = resultText;
        this.resultFrame = resultFrame;
        this.searchIcon = searchIcon;
    }

    public static SearchBarBinding bind(View view) {
        int id;
        View headerView;
        // The header is bound first, before any search view is looked up.
        headerView = ViewBindings.findChildViewById(view, id = 2131427389);
        if (headerView != null) {
            TitleBarBinding header = TitleBarBinding.bind(headerView);
            CardView searchCard = (CardView) ViewBindings.findChildViewById(view, id = 2131427597);
            if (searchCard != null) {
                TextView hintText = (TextView) ViewBindings.findChildViewById(view, id = 2131427652);
                if (hintText != null) {
                    EditText searchInput = (EditText) ViewBindings.findChildViewById(view, id = 2131427913);
                    if (searchInput != null) {
                        AppCompatImageView clearButton = (AppCompatImageView) ViewBindings.findChildViewById(view, id = 2131428172);
                        if (clearButton != null) {
                            TextView resultText = (TextView) ViewBindings.findChildViewById(view, id = 2131428568);
                            if (resultText != null) {
                                // The same frame ID is bound as the second frame in
                                // TwoFrameBinding2.
                                FrameLayout resultFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = 2131428569);
                                if (resultFrame != null) {
                                    ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(view, id = 2131428742);
                                    if (searchIcon != null) {
                                        return new SearchBarBinding((ConstraintLayout)view, header, searchCard, hintText, searchInput, clearButton, resultText, resultFrame, searchIcon);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the first ID whose lookup returned null. If searchInput is missing, for
        // example, the message names it and the lookups from clearButton onward never run.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static SearchBarBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624067, parent, false);
        // The root is inflated unattached, so attachToParent true requires a non-null parent.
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
