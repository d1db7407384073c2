package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


/**
 * Binds the frame layout: a ConstraintLayout root with a FrameLayout under ID frame.
 */
public final class FrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout frame;

  private FrameBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout frame) {
    this.root = root;
    this.frame = frame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      // A view under frame that is not a FrameLayout throws ClassCastException here, not the
      // missing-view error.
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      return new FrameBinding((ConstraintLayout) rootView, frame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so bind receives the layout root, not parent.
    View root = inflater.inflate(R.layout.frame, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
