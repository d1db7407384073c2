/*
 * Binds text_with_section, a LinearLayout root holding a label and a nested section. bind finds
 * the label under the title_text id, then finds section and wraps it in a SectionBinding. The
 * first absent id stops binding with a NullPointerException that names it. Both inflate overloads
 * end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;

public final class TextWithSectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from the title_text id.
     */
    @NonNull
    public final TextView labelText;

    @NonNull
    public final SectionBinding section;

    private TextWithSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText,
            @NonNull SectionBinding section) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.section = section;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextWithSectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root comes back unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextWithSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach false keeps the root as the return value; attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.text_with_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextWithSectionBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.title_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.section;
            View section = ViewBindings.findChildViewById(rootView, id);
            if (section == null) {
                break missingId;
            }
            // An exception from SectionBinding.bind passes to the caller unchanged; only a null
            // lookup reaches the message below.
            SectionBinding binding_section = SectionBinding.bind(section);

            // The cast requires a LinearLayout root.
            return new TextWithSectionBinding((LinearLayout) rootView, labelText, binding_section);
        }
        // A missing label is reported as package:id/title_text, its id and not its field name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
