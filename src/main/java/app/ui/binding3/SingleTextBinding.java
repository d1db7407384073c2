/*
 * Binds the single_text layout, a LinearLayout holding one required text view found under
 * single_text. inflate creates the layout and passes the root to bind, which throws naming that id
 * if the view is absent.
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


public final class SingleTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextViewCustomFont text;

    private SingleTextBinding(@NonNull LinearLayout rootView, @NonNull TextViewCustomFont text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // attachToRoot is false, so the root is attached only on request; passing the parent still
        // gives the root matching layout params.
        View root = inflater.inflate(R.layout.single_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleTextBinding bind(@NonNull View rootView) {
        int id = R.id.single_text;
        // The lookup searches below the root, so the text view cannot be the root itself.
        TextViewCustomFont text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new SingleTextBinding((LinearLayout) rootView, text);
    }
}
