/*
 * Binds the list_with_header layout: a ConstraintLayout root with an included header and a
 * RecyclerView. bind finds the include view and wraps it in a HeaderBinding, then finds the
 * RecyclerView, and builds the binding only when both exist. If either is absent, it throws a
 * NullPointerException naming the first missing id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class ListWithHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included header layout, giving typed access to the header's own
   * children.
   */
  @NonNull
  public final HeaderBinding headerInclude;

  @NonNull
  public final RecyclerView recyclerView;

  private ListWithHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull HeaderBinding headerInclude, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerInclude = headerInclude;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListWithHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. The optional addView that follows needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListWithHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The header is checked first. If it is missing, id stays R.id.headerInclude and the
      // RecyclerView is never searched.
      id = R.id.headerInclude;
      View headerIncludeView = ViewBindings.findChildViewById(rootView, id);
      if (headerIncludeView == null) {
        break missingId;
      }
      // HeaderBinding.bind runs before the RecyclerView check, so a failure inside it comes out of
      // this method first.
      HeaderBinding headerInclude = HeaderBinding.bind(headerIncludeView);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root, or the cast throws ClassCastException after both lookups
      // succeeded.
      return new ListWithHeaderBinding((ConstraintLayout) rootView, headerInclude, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
