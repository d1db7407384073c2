/*
 * Wraps the container layout, taken from the e6 resource class, and exposes its ConstraintLayout
 * root and one FrameLayout child. inflate always goes through bind, which fails with the missing
 * view's resource name if the FrameLayout is absent.
 */
package app.ui.binding2;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import e6.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContainerBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final FrameLayout container;

  /**
   * Refers to the same view as the root, because bind assigns the root to it.
   */
  @NonNull public final ConstraintLayout contentLayout;

  private ContainerBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.container = container;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only when attachToParent is true, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      return new ContainerBinding((ConstraintLayout) rootView, container, contentLayout);
    }
    // Reached only through the break, with id still set to the container id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
