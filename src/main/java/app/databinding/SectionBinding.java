/*
 * Wraps the section_list layout: a FrameLayout root with the themeList recycler, the progressItem
 * and noItemContainer views, and a nested binding for the included noItems layout. Either inflate
 * overload inflates unattached and passes the root to bind, which finds the four children in a
 * fixed order and either builds the binding or throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class SectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView themeList;

  @NonNull
  public final View progressItem;

  @NonNull
  public final View noItemContainer;

  @NonNull
  public final NoItemsBinding noItems;

  private SectionBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView themeList, @NonNull View progressItem, @NonNull View noItemContainer, @NonNull NoItemsBinding noItems) {
    this.rootView = rootView;
    this.themeList = themeList;
    this.progressItem = progressItem;
    this.noItemContainer = noItemContainer;
    this.noItems = noItems;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is left to the addView below so that bind gets the inflated root rather than
    // parent. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.section_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the first child that was missing.
    // The lookups run themeList, progressItem, noItemContainer, noItems, and a later one is not
    // tried once an earlier one fails.
    int id;
    missingId: {
      id = R.id.themeList;
      RecyclerView themeList = ViewBindings.findChildViewById(rootView, id);
      if (themeList == null) {
        break missingId;
      }

      id = R.id.progressItem;
      View progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.noItemContainer;
      View noItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (noItemContainer == null) {
        break missingId;
      }

      id = R.id.noItems;
      View noItemsView = ViewBindings.findChildViewById(rootView, id);
      if (noItemsView == null) {
        break missingId;
      }
      // The included layout's root, found by the noItems id, is handed to NoItemsBinding.bind. The
      // outer lookup only checks that it exists.
      NoItemsBinding noItems = NoItemsBinding.bind(noItemsView);

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new SectionBinding((FrameLayout) rootView, themeList, progressItem, noItemContainer, noItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
