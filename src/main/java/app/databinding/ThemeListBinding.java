/*
 * Turns an inflated theme_list into typed references. Both inflate overloads inflate without
 * attaching and end in bind, which resolves five children in a fixed order, wraps error_layout in
 * an ErrorStateBinding and casts the root. A missing child stops the lookup and throws a
 * NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.pritebex.fastlauncher.R;

/**
 * Binds theme_list: category tabs over a pager, with the loading spinner, the empty panel and the
 * included error_state.
 */
public final class ThemeListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 featuredPager;

  @NonNull
  public final View progressItem;

  @NonNull
  public final View noItemContainer;

  @NonNull
  public final ErrorStateBinding errorLayout;

  private ThemeListBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 featuredPager, @NonNull View progressItem, @NonNull View noItemContainer,
      @NonNull ErrorStateBinding errorLayout) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.featuredPager = featuredPager;
    this.progressItem = progressItem;
    this.noItemContainer = noItemContainer;
    this.errorLayout = errorLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the call returns the theme_list root itself, not parent. The
    // optional addView then attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.theme_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeListBinding bind(@NonNull View rootView) {
    // The lookup order is tab_layout, featured_pager, progress_item, no_item_container,
    // error_layout, and id is reassigned before each. So if tab_layout exists but featured_pager
    // does not, the break leaves id at R.id.featured_pager and the message ends in
    // id/featured_pager.
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.featured_pager;
      ViewPager2 featuredPager = ViewBindings.findChildViewById(rootView, id);
      if (featuredPager == null) {
        break missingId;
      }

      id = R.id.progress_item;
      View progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.no_item_container;
      View noItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (noItemContainer == null) {
        break missingId;
      }

      id = R.id.error_layout;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      // error_layout is the root of an included layout, so it is bound through ErrorStateBinding
      // rather than kept as a plain View.
      ErrorStateBinding errorLayoutBinding = ErrorStateBinding.bind(errorLayout);

      // Casting rootView to ConstraintLayout throws ClassCastException if bind is given a view of
      // another type.
      return new ThemeListBinding((ConstraintLayout) rootView, tabLayout, featuredPager,
          progressItem, noItemContainer, errorLayoutBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
