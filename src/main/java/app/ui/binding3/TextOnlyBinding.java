/*
 * Binds the text_only layout, a ConstraintLayout holding one required text view found under
 * content_text. inflate builds the tree and passes its root to bind, which throws naming
 * content_text if the view is absent.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class TextOnlyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under content_text, so the field name and the id differ.
     */
    @NonNull
    public final TextViewCustomFont text;

    private TextOnlyBinding(@NonNull ConstraintLayout rootView, @NonNull TextViewCustomFont text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The parent supplies layout params only; attachToParent true then adds the root and
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.text_only, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextOnlyBinding bind(@NonNull View rootView) {
        int id = R.id.content_text;
        TextViewCustomFont text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Reached only after the text view is found; the cast throws ClassCastException if the
        // root is not a ConstraintLayout.
        return new TextOnlyBinding((ConstraintLayout) rootView, text);
    }
}
