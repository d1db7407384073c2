/*
 * Binds two_frame, a ConstraintLayout screen with a title bar above two FrameLayout containers.
 * bind resolves title_bar first through TitleBarBinding, then first_frame, then second_frame. The
 * first absent id ends binding with a NullPointerException that names it. Both inflate overloads
 * build the layout and defer to bind.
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

public final class TwoFrameBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout firstFrame;

    @NonNull
    public final FrameLayout secondFrame;

    @NonNull
    public final TitleBarBinding titleBar;

    private TwoFrameBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout firstFrame,
            @NonNull FrameLayout secondFrame, @NonNull TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TwoFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root stays detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach false returns the root itself; attachToParent true needs a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.two_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoFrameBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // TitleBarBinding.bind checks nine ids of its own and throws first if one is absent,
            // before either frame is searched.
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            id = R.id.first_frame;
            // Filled from first_frame and cast to FrameLayout on assignment.
            FrameLayout firstFrame = ViewBindings.findChildViewById(rootView, id);
            if (firstFrame == null) {
                break missingId;
            }

            id = R.id.second_frame;
            FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);
            if (secondFrame == null) {
                break missingId;
            }

            // firstFrame and secondFrame share the FrameLayout type, so swapping them here would
            // compile and invert the two containers.
            return new TwoFrameBinding((ConstraintLayout) rootView, firstFrame, secondFrame,
                    binding_titleBar);
        }
        // A missing second frame is reported as package:id/second_frame.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
