/*
 * Binds the fragment_icons_list layout: a TabLayout, a ViewPager2 of icon pages, a progress view,
 * an error container, and error content bound through ErrorViewBinding. inflate builds the tree
 * and calls bind, which resolves the five ids in a fixed order. bind then binds the error
 * subtree's own views before creating the holder. Any missing view, including one inside the error
 * subtree, aborts with a NullPointerException.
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

public final class FragmentIconsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 iconViewPager;

  @NonNull
  public final View progressItem;

  @NonNull
  public final View errorContainer;

  /**
   * Typed holder for the errorState subtree, taken from ErrorViewBinding, so the icon, message and
   * retry button are reached as errorState's fields.
   */
  @NonNull
  public final ErrorViewBinding errorState;

  private FragmentIconsListBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 iconViewPager, @NonNull View progressItem, @NonNull View errorContainer, @NonNull ErrorViewBinding errorState) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.iconViewPager = iconViewPager;
    this.progressItem = progressItem;
    this.errorContainer = errorContainer;
    this.errorState = errorState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIconsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIconsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent but never attaching here keeps the root's layout parameters and
    // leaves the add to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_icons_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIconsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.iconViewPager;
      ViewPager2 iconViewPager = ViewBindings.findChildViewById(rootView, id);
      if (iconViewPager == null) {
        break missingId;
      }

      id = R.id.progressItem;
      View progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      View errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorState;
      // Only existence is checked at this level; the subtree's root type and children are checked
      // by ErrorViewBinding.bind on the next line.
      View errorStateView = ViewBindings.findChildViewById(rootView, id);
      if (errorStateView == null) {
        break missingId;
      }
      // A failure inside this call throws directly from ErrorViewBinding.bind, so the message
      // names the missing child id, such as errorMessage, rather than errorState.
      ErrorViewBinding errorState = ErrorViewBinding.bind(errorStateView);

      return new FragmentIconsListBinding((ConstraintLayout) rootView, tabLayout, iconViewPager, progressItem, errorContainer, errorState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
