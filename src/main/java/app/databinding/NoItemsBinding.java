/*
 * Binds the no_items layout's icon, message and retry button beneath a ConstraintLayout root.
 * inflate inflates the layout and passes the tree to bind, which looks up icon, message and
 * retryButton in that order. The holder is built only when all three exist. A gap throws a
 * NullPointerException carrying the missing view's resource name.
 */
package app.databinding;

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

public final class NoItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView retryButton;

  private NoItemsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull TextView message, @NonNull TextView retryButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.message = message;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attachment; the caller adds getRoot to a
    // container if it needs one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoItemsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new NoItemsBinding((ConstraintLayout) rootView, icon, message, retryButton);
    }
    // Converts the id left by the break into its resource name for the message text. For example,
    // when icon exists but message does not, the name is that of message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
