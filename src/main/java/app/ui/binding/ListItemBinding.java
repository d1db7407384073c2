/*
 * Binds a list row layout with a ConstraintLayout root holding a header sub-layout, a body
 * sub-layout, an icon and a loading indicator. Either inflate overload creates the view and hands
 * it to bind. bind resolves each child and wraps the two sub-layouts in their own binding objects.
 */
package app.ui.binding;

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
import com.pritebex.fastlauncher.settings.common.LoadingView;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HeaderBinding headerBinding;

  /**
   * Built by TextOptionsBinding.bind, so the body child must itself contain continueBtn,
   * goToSetting and nativeAdFrame.
   */
  @NonNull
  public final TextOptionsBinding bodyBinding;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LoadingView loadingView;

  private ListItemBinding(@NonNull ConstraintLayout rootView, @NonNull HeaderBinding headerBinding, @NonNull TextOptionsBinding bodyBinding, @NonNull ImageView iconImage, @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.bodyBinding = bodyBinding;
    this.iconImage = iconImage;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater has no container to build the root's layout params from, and
   * the view stays detached.
   */
  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headerBinding;
      View headerBindingView = ViewBindings.findChildViewById(rootView, id);
      if (headerBindingView == null) {
        break missingId;
      }
      HeaderBinding headerBinding = HeaderBinding.bind(headerBindingView);

      id = R.id.bodyBinding;
      View bodyBindingView = ViewBindings.findChildViewById(rootView, id);
      if (bodyBindingView == null) {
        break missingId;
      }
      // If the body child lacks one of its own views, the nested bind throws from there and names
      // that inner id instead.
      TextOptionsBinding bodyBinding = TextOptionsBinding.bind(bodyBindingView);

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root cast runs last. A root that is not a ConstraintLayout throws ClassCastException
      // only after every child was found.
      return new ListItemBinding((ConstraintLayout) rootView, headerBinding, bodyBinding, iconImage, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
