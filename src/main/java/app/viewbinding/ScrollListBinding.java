/*
 * Binds the scroll_list layout: a ConstraintLayout root with an included top bar wrapped in a
 * TopIconsBinding, two TextViews, a RecyclerView and a FrameLayout. Both inflate overloads end in
 * bind, which checks the five children in field order. If all are present it returns a binding
 * holding them; otherwise it throws a NullPointerException naming the first id that was not found.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class ScrollListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the included top bar, giving typed access to that sub-layout's views.
   */
  @NonNull
  public final TopIconsBinding topBar;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView favoriteLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout nativeContainer;

  private ScrollListBinding(@NonNull ConstraintLayout rootView, @NonNull TopIconsBinding topBar, @NonNull TextView labelText, @NonNull TextView favoriteLabel, @NonNull RecyclerView recyclerView, @NonNull FrameLayout nativeContainer) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.labelText = labelText;
    this.favoriteLabel = favoriteLabel;
    this.recyclerView = recyclerView;
    this.nativeContainer = nativeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is used only for layout params. A true attachToParent requires a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.scroll_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The top bar is checked first. If it is missing, id stays R.id.topBar and none of the other
      // four views are searched.
      id = R.id.topBar;
      View topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }
      // TopIconsBinding.bind runs right after the include is found, so a failure inside it comes
      // out of this method before labelText is checked.
      TopIconsBinding topBar = TopIconsBinding.bind(topBarView);

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.favoriteLabel;
      TextView favoriteLabel = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLabel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This is the last check. If only nativeContainer is absent, the four earlier lookups still
      // run and the error names nativeContainer.
      id = R.id.nativeContainer;
      FrameLayout nativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; otherwise ClassCastException is thrown
      // after all lookups succeeded.
      return new ScrollListBinding((ConstraintLayout) rootView, topBar, labelText, favoriteLabel, recyclerView, nativeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from the full resource name of the id left in id by the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
