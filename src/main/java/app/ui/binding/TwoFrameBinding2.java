package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the two frames under a ConstraintLayout root; every field is set once, in bind.
 */
public final class TwoFrameBinding2 implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final FrameLayout firstFrame;

    public final FrameLayout secondFrame;

    private TwoFrameBinding2(ConstraintLayout rootLayout, FrameLayout firstFrame, FrameLayout secondFrame) {
        this.rootLayout = rootLayout;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
    }

    public static TwoFrameBinding2 bind(View view) {
        int id;
        // id is reassigned before each lookup, so the exception below names the first view that
        // came back null.
        FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = 2131427781);
        if (firstFrame != null) {
            FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = 2131428569);
            if (secondFrame != null) {
                return new TwoFrameBinding2((ConstraintLayout)view, firstFrame, secondFrame);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }

    public static TwoFrameBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TwoFrameBinding2 inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached; when attachToParent is true, parent must be non-null
        // for addView.
        View root = inflater.inflate(2131624007, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
