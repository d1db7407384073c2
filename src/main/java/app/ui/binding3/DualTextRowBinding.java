/*
 * Gives typed access to the dual_text_row layout, whose LinearLayout root also serves as the row
 * container. inflate builds the layout and passes its root to bind, which finds the left and right
 * text views and throws naming the first one missing. getRoot and row return the same object.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class DualTextRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextViewCustomFont leftText;

    @NonNull
    public final LinearLayout row;

    @NonNull
    public final TextViewCustomFont rightText;

    /**
     * bind passes the same LinearLayout as both rootView and row, so changes through either field
     * affect one view.
     */
    private DualTextRowBinding(@NonNull LinearLayout rootView,
                               @NonNull TextViewCustomFont leftText,
                               @NonNull LinearLayout row,
                               @NonNull TextViewCustomFont rightText) {
        this.rootView = rootView;
        this.leftText = leftText;
        this.row = row;
        this.rightText = rightText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DualTextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.dual_text_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DualTextRowBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.left_text;
        // findChildViewById searches the root's descendants, not the root itself, which is why the
        // row is taken from rootView directly rather than looked up.
        TextViewCustomFont leftText = ViewBindings.findChildViewById(rootView, id);
        if (leftText != null) {
            // The root layout doubles as the row container.
            LinearLayout row = (LinearLayout) rootView;
            id = R.id.right_text;
            TextViewCustomFont rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText != null) {
                return new DualTextRowBinding(row, leftText, row, rightText);
            }
        }
        // Reached only when a lookup returned null; id then holds that lookup's id, for example
        // right_text when only left_text was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
