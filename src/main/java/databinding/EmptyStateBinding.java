/*
 * Binds the top_bar_back layout, rooted in a ConstraintLayout, to four required views: two image
 * views, backButton and ivBack, and two text views, backText and title. bind checks them in that
 * order and throws a NullPointerException with the first missing ID.
 */
package databinding;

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

public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView backText;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView ivBack;

  private EmptyStateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull TextView backText, @NonNull TextView title, @NonNull ImageView ivBack) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backText = backText;
    this.title = title;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout inflated here is top_bar_back. Attach stays false so the inflater returns that
    // root, and the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.top_bar_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    int id;
    // Since id is updated before every lookup, a break leaves it on the absent view; a missing
    // backButton is reported even if ivBack is also gone.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backText;
      TextView backText = ViewBindings.findChildViewById(rootView, id);
      if (backText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // ivBack is required as well as backButton, so the layout must hold both image views under
      // their own IDs.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new EmptyStateBinding((ConstraintLayout) rootView, backButton, backText, title, ivBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
