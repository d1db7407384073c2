/*
 * Binds a selectable list row whose ConstraintLayout root holds a check icon, a value text and a
 * divider view. inflate produces the tree from R.layout.list_item_action and calls bind. bind
 * resolves the three children in order, stopping at the first absent one. The returned binding
 * exposes each child as a non-null public field, and getRoot returns the row itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class ListItemActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final View divider;

  /**
   * Private; bind is the only caller, and it passes only references that were found.
   */
  private ListItemActionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView checkIcon, @NonNull TextView valueText, @NonNull View divider) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.valueText = valueText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the row is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so the optional addView below is
    // the single place where attachment happens.
    View root = inflater.inflate(R.layout.list_item_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemActionBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is check icon, value text, divider. Because id is reassigned before each step,
    // a missing divider with the other two present yields a message naming R.id.divider.
    missingId: {
      id = R.id.checkIcon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is typed as plain View, so any view type with this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ListItemActionBinding((ConstraintLayout) rootView, checkIcon, valueText, divider);
    }
    // The numeric id is turned into its resource name for the message; an id unknown to these
    // resources makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
