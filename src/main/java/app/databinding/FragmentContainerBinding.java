/*
 * Binds the layout_fragment_container layout, rooted at a ConstraintLayout, to its root_nav frame
 * and to the FragmentContainerView that hosts fragments. Both inflate overloads end in bind, which
 * checks root_nav and then nav and throws, naming the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class FragmentContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout rootNav;

  @NonNull
  public final FragmentContainerView nav;

  private FragmentContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout rootNav, @NonNull FragmentContainerView nav) {
    this.rootView = rootView;
    this.rootNav = rootNav;
    this.nav = nav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, so the root takes no layout parameters
    // from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true, addView attaches the root
    // and parent must be non-null.
    View root = inflater.inflate(R.layout.layout_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If root_nav is missing, nav is never checked, so the message names root_nav even when both
      // are absent.
      id = R.id.root_nav;
      FrameLayout rootNav = ViewBindings.findChildViewById(rootView, id);
      if (rootNav == null) {
        break missingId;
      }

      id = R.id.nav;
      FragmentContainerView nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }

      // Construction needs the root to be a ConstraintLayout; otherwise the cast throws.
      return new FragmentContainerBinding((ConstraintLayout) rootView, rootNav, nav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
