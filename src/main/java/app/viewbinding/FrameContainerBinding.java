/*
 * Binds the frame_container layout, a FrameLayout root with one required FrameLayout child,
 * innerFrame. inflate builds the tree and hands it to bind, which checks that innerFrame exists
 * before wrapping both views. With only one child there is no labelled block; a missing view
 * throws straight away.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout innerFrame;

  private FrameContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout innerFrame) {
    this.rootView = rootView;
    this.innerFrame = innerFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the inflated root. Attaching is done separately,
    // and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.frame_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    // A single lookup, so a null result can only mean innerFrame is missing and id already names
    // it for the exception.
    int id = R.id.innerFrame;
    FrameLayout innerFrame = ViewBindings.findChildViewById(rootView, id);
    if (innerFrame == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Requires the root to be a FrameLayout; any other type throws ClassCastException at this
    // cast.
    return new FrameContainerBinding((FrameLayout) rootView, innerFrame);
  }
}
