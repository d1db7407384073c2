/*
 * Binds a search bar whose CardView root holds an input field, cancel, hint and action texts, and
 * two ConstraintLayout panels. There is only bind and no inflate: WheelPickerBinding passes it the
 * view found under search_bar, and bind finds the six children in order and throws with the first
 * missing id.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.ExtendedEditText;
import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class SearchBarBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ExtendedEditText searchInput;

    @NonNull
    public final TextViewCustomFont cancelText;

    @NonNull
    public final ConstraintLayout leftPanel;

    @NonNull
    public final TextViewCustomFont hintText;

    @NonNull
    public final TextViewCustomFont actionText;

    @NonNull
    public final ConstraintLayout rightPanel;

    /**
     * Two ConstraintLayout and three TextViewCustomFont parameters share types, so the argument
     * order in bind is all that maps each view to its field.
     */
    private SearchBarBinding(@NonNull CardView rootView,
                             @NonNull ExtendedEditText searchInput,
                             @NonNull TextViewCustomFont cancelText,
                             @NonNull ConstraintLayout leftPanel,
                             @NonNull TextViewCustomFont hintText,
                             @NonNull TextViewCustomFont actionText,
                             @NonNull ConstraintLayout rightPanel) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.cancelText = cancelText;
        this.leftPanel = leftPanel;
        this.hintText = hintText;
        this.actionText = actionText;
        this.rightPanel = rightPanel;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so the exception names the missing view; with search_input
        // and cancel_text found and left_panel absent, it names left_panel.
        int id;

        id = R.id.search_input;
        ExtendedEditText searchInput = ViewBindings.findChildViewById(rootView, id);
        if (searchInput != null) {
            id = R.id.cancel_text;
            TextViewCustomFont cancelText = ViewBindings.findChildViewById(rootView, id);
            if (cancelText != null) {
                id = R.id.left_panel;
                ConstraintLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
                if (leftPanel != null) {
                    id = R.id.hint_text;
                    TextViewCustomFont hintText = ViewBindings.findChildViewById(rootView, id);
                    if (hintText != null) {
                        id = R.id.action_text;
                        TextViewCustomFont actionText = ViewBindings.findChildViewById(rootView, id);
                        if (actionText != null) {
                            id = R.id.right_panel;
                            ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
                            if (rightPanel != null) {
                                // The cast requires the bound root to be a CardView; when called
                                // from WheelPickerBinding, that root is the view carrying the
                                // search_bar id.
                                return new SearchBarBinding((CardView) rootView, searchInput, cancelText, leftPanel,
                                        hintText, actionText, rightPanel);
                            }
                        }
                    }
                }
            }
        }

        // The exception propagates to the caller, so a failure here also ends
        // WheelPickerBinding.bind.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
