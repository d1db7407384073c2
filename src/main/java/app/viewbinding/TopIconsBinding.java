/*
 * Wraps the top_icons layout, a ConstraintLayout holding a left and a right icon image. inflate
 * creates the tree and passes it to bind, which finds leftIcon and then rightIcon. bind builds the
 * holder from both, or throws a NullPointerException that names the first ID it could not find.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class TopIconsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  private TopIconsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopIconsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only lends layout params during inflation; addView below attaches the view, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.top_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopIconsBinding bind(@NonNull View rootView) {
    int id;
    // If leftIcon is missing the break happens before rightIcon is searched, so only leftIcon is
    // reported even when both are absent.
    missingId: {
      id = R.id.leftIcon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout.
      return new TopIconsBinding((ConstraintLayout) rootView, leftIcon, rightIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
