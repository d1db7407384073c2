/*
 * Binds the framed_text layout, a FrameLayout holding one required text view found under
 * label_text. inflate creates the layout, and bind checks for that view and throws with its
 * resource name if it is absent.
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


public final class FramedTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextViewCustomFont text;

    private FramedTextBinding(@NonNull FrameLayout rootView, @NonNull TextViewCustomFont text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FramedTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The parent supplies layout params while attachToRoot stays false; attaching happens
        // below and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.framed_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FramedTextBinding bind(@NonNull View rootView) {
        int id = R.id.label_text;
        TextViewCustomFont text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The child is checked before the cast, so a missing label_text is reported even when the
        // root type is also wrong.
        return new FramedTextBinding((FrameLayout) rootView, text);
    }
}
