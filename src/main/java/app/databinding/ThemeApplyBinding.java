/*
 * Wraps the theme_apply layout: a ConstraintLayout root holding recyclerView and the included
 * layoutEmpty, which gets its own EmptyExploreBinding. The inflate overloads inflate without
 * attaching and finish in bind.
 */
package app.databinding;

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

public final class ThemeApplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmptyExploreBinding layoutEmpty;

  private ThemeApplyBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView, @NonNull EmptyExploreBinding layoutEmpty) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.layoutEmpty = layoutEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeApplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and adding by hand keeps root as the inflated layout itself, which bind
    // casts. With attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.theme_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeApplyBinding bind(@NonNull View rootView) {
    // recyclerView is looked up before layoutEmpty, and id keeps the last id tried. So a failure
    // message names exactly the view that was absent; for example, it ends in id/layoutEmpty when
    // only the list exists.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      View layoutEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyView == null) {
        break missingId;
      }
      // The found view is the included layout's root and is passed on whole to
      // EmptyExploreBinding.bind.
      EmptyExploreBinding layoutEmpty = EmptyExploreBinding.bind(layoutEmptyView);

      return new ThemeApplyBinding((ConstraintLayout) rootView, recyclerView, layoutEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
