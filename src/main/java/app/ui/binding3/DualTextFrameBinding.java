/*
 * Gives typed access to the views of the dual_text_frame layout. inflate builds the layout and
 * hands its root to bind, which finds the two text views and the divider, throws if any is absent,
 * and wraps them with the FrameLayout root. The binding holds only final references, so each view
 * is looked up once per instance.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class DualTextFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextViewCustomFont firstText;

    @NonNull
    public final TextViewCustomFont secondText;

    @NonNull
    public final View dividerView;

    private DualTextFrameBinding(@NonNull FrameLayout rootView,
                                 @NonNull TextViewCustomFont firstText,
                                 @NonNull TextViewCustomFont secondText,
                                 @NonNull View dividerView) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DualTextFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the parent supply layout params for the
        // root while attaching stays optional; attachToParent true needs a non-null parent,
        // because addView is called on it.
        View root = inflater.inflate(R.layout.dual_text_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DualTextFrameBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so on failure it still holds the id that came back null:
        // with first_text and second_text found but divider missing, the message names divider.
        int id;

        id = R.id.first_text;
        TextViewCustomFont firstText = ViewBindings.findChildViewById(rootView, id);
        if (firstText != null) {
            id = R.id.second_text;
            TextViewCustomFont secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText != null) {
                id = R.id.divider;
                View dividerView = ViewBindings.findChildViewById(rootView, id);
                if (dividerView != null) {
                    // The cast throws ClassCastException if the layout root is not a FrameLayout.
                    return new DualTextFrameBinding((FrameLayout) rootView, firstText, secondText, dividerView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
