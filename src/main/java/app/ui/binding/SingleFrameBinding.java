/*
 * Binds single_frame, a ConstraintLayout root with one FrameLayout child under the frame id. Both
 * inflate overloads build the layout and pass the root to bind, which finds the frame before
 * constructing the object. A missing frame ends in a NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;

public final class SingleFrameBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frame;

    private SingleFrameBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add the root to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false argument keeps the result the root; attachToParent true needs a non-null
        // parent for addView.
        View root = inflater.inflate(R.layout.single_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleFrameBinding bind(@NonNull View rootView) {
        // The required child is looked up; a missing id is reported by name.
        int id;
        missingId: {
            id = R.id.frame;
            // The lookup searches below the root, and the result is cast to FrameLayout on
            // assignment.
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout.
            return new SingleFrameBinding((ConstraintLayout) rootView, frame);
        }
        // A missing frame is reported by its full name, package:id/frame.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
