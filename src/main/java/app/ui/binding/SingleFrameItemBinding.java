/*
 * Binds single_frame_item, a ConstraintLayout root whose one required child is a FrameLayout with
 * the frame id. Each inflate overload inflates that layout and defers to bind, which checks the
 * frame before building the object. If the frame is absent, the method throws a
 * NullPointerException that names it.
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

public final class SingleFrameItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frame;

    private SingleFrameItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleFrameItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The parentless form returns a detached root that the caller adds itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleFrameItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the root; when attachToParent is true, parent must
        // be non-null for the addView that follows.
        View root = inflater.inflate(R.layout.single_frame_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleFrameItemBinding bind(@NonNull View rootView) {
        // The required child is looked up; a missing id is reported by name.
        int id;
        missingId: {
            id = R.id.frame;
            // The match is cast to FrameLayout on assignment; a different view class under frame
            // throws ClassCastException.
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new SingleFrameItemBinding((ConstraintLayout) rootView, frame);
        }
        // The message carries the full resource name, package:id/frame.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
