/*
 * Binds the error_view layout's icon, message and retry button under a ConstraintLayout root.
 * Besides its own inflate overloads, its bind is called by CategoryIconsBinding and
 * FragmentIconsListBinding on subtrees they have already found, so those callers get the same
 * typed fields. bind looks up errorIcon, errorMessage and retryButton in order and throws on the
 * first one missing.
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

public final class ErrorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorMessage;

  /**
   * Found by the camelCase id retryButton; ErrorStateBinding looks up retry_button instead.
   */
  @NonNull
  public final TextView retryButton;

  private ErrorViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView errorIcon, @NonNull TextView errorMessage, @NonNull TextView retryButton) {
    this.rootView = rootView;
    this.errorIcon = errorIcon;
    this.errorMessage = errorMessage;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.errorIcon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // When this binds a nested subtree, the ConstraintLayout cast applies to that subtree's root
      // view, so the including layout must keep that type for it.
      return new ErrorViewBinding((ConstraintLayout) rootView, errorIcon, errorMessage, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
