/*
 * Binds item_with_header, a LinearLayout root holding a title bar and a header, each exposed as a
 * nested binding. bind resolves title_bar first and binds it with TitleBarBinding, then finds
 * header and binds it with SettingsPageBinding. A fault inside the title bar therefore surfaces
 * before the header is looked at. Both inflate overloads lead to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;

public final class ItemWithHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingsPageBinding header;

    @NonNull
    public final TitleBarBinding titleBar;

    private ItemWithHeaderBinding(@NonNull LinearLayout rootView, @NonNull SettingsPageBinding header,
            @NonNull TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.header = header;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates without a parent, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so the root, not the parent, is returned; when attachToParent is true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.item_with_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWithHeaderBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // TitleBarBinding.bind verifies nine ids of its own and throws with its own message
            // when one is absent, ending this method early.
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // An exception from SettingsPageBinding.bind reaches the caller directly, not through
            // the missing-id path below.
            SettingsPageBinding binding_header = SettingsPageBinding.bind(header);

            return new ItemWithHeaderBinding((LinearLayout) rootView, binding_header, binding_titleBar);
        }
        // The full resource name, such as package:id/header, makes the thrown message identify the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
