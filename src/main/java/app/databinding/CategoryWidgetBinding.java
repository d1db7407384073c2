/*
 * Gives typed access to the category_widget layout: a theme list, a progress view, a container for
 * the no-items case and the empty-state panel, bound as an EmptyStateBinding. bind checks the four
 * ids in order and binds the empty-state subtree last. It returns a holder only when every view
 * exists; otherwise it throws with the missing view's resource name.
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

public final class CategoryWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView themeList;

  @NonNull
  public final View progressItem;

  @NonNull
  public final View noItemContainer;

  /**
   * Its icon, message and refresh button come from EmptyStateBinding.bind, so the empty_state
   * subtree here must carry the ids that class looks up.
   */
  @NonNull
  public final EmptyStateBinding emptyState;

  private CategoryWidgetBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView themeList, @NonNull View progressItem, @NonNull View noItemContainer, @NonNull EmptyStateBinding emptyState) {
    this.rootView = rootView;
    this.themeList = themeList;
    this.progressItem = progressItem;
    this.noItemContainer = noItemContainer;
    this.emptyState = emptyState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup leave with one break while id holds the view being
    // sought, so a single exit below can report it. For example, a layout without noItemContainer
    // reports noItemContainer even if emptyState is present, because checking stops at the first
    // gap.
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

      id = R.id.emptyState;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }
      EmptyStateBinding emptyState = EmptyStateBinding.bind(emptyStateView);

      return new CategoryWidgetBinding((FrameLayout) rootView, themeList, progressItem, noItemContainer, emptyState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
