/*
 * Binds the empty_state layout, a LinearLayout holding an icon, a message and a refresh button, to
 * typed fields. inflate produces the view tree and bind resolves the three ids in order. bind can
 * also be called directly on an empty_state subtree inside another layout, as
 * CategoryWidgetBinding does. A missing view stops binding with an exception naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  /**
   * Found by the id refresh_button, whose underscore spelling differs from this field's name.
   */
  @NonNull
  public final TextView refreshButton;

  private EmptyStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView message, @NonNull TextView refreshButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.message = message;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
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

      id = R.id.refresh_button;
      TextView refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The LinearLayout cast means a subtree passed in from an enclosing layout must also have a
      // LinearLayout root, or ClassCastException follows.
      return new EmptyStateBinding((LinearLayout) rootView, icon, message, refreshButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
