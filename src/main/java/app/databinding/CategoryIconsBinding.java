/*
 * Wraps the category_icons layout: a list, a progress view and an error area whose inner content
 * is itself bound as an ErrorViewBinding. inflate builds the tree and defers to bind, which
 * resolves the four ids in order. bind then passes the error content's children to
 * ErrorViewBinding.bind before constructing this holder. Any missing view, here or inside the
 * nested error content, ends binding with a NullPointerException.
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

public final class CategoryIconsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView iconList;

  @NonNull
  public final View progressItem;

  @NonNull
  public final View errorContainer;

  /**
   * Nested binding over the errorContent subtree, giving typed access to its icon, message and
   * retry button without a second lookup by the caller.
   */
  @NonNull
  public final ErrorViewBinding errorContent;

  private CategoryIconsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView iconList, @NonNull View progressItem, @NonNull View errorContainer, @NonNull ErrorViewBinding errorContent) {
    this.rootView = rootView;
    this.iconList = iconList;
    this.progressItem = progressItem;
    this.errorContainer = errorContainer;
    this.errorContent = errorContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryIconsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryIconsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iconList;
      RecyclerView iconList = ViewBindings.findChildViewById(rootView, id);
      if (iconList == null) {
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

      id = R.id.errorContent;
      // Looked up as a plain View because only its subtree is needed; the nested bind reads its
      // children.
      View errorContentView = ViewBindings.findChildViewById(rootView, id);
      if (errorContentView == null) {
        break missingId;
      }
      // If this nested call fails, it throws from inside ErrorViewBinding.bind and never reaches
      // the label exit below. The message then names the child id missing inside the error
      // content, not errorContent itself.
      ErrorViewBinding errorContent = ErrorViewBinding.bind(errorContentView);

      return new CategoryIconsBinding((FrameLayout) rootView, iconList, progressItem, errorContainer, errorContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
