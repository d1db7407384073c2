/*
 * Binds the theme_image layout, a ConstraintLayout root holding one ImageView under the
 * theme_image id. inflate builds the tree and calls bind; ImageOnlyBinding looks up the same id,
 * so only the inflated layout differs.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class ThemeImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView image;

  private ThemeImageBinding(@NonNull ConstraintLayout root, @NonNull ImageView image) {
    this.root = root;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * A missing theme_image child breaks out of the labeled block and is reported by its resource
   * name.
   */
  @NonNull
  public static ThemeImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.theme_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ThemeImageBinding((ConstraintLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Attaching is done by addView after inflation, so a null parent is valid only when
   * attachToParent is false.
   */
  @NonNull
  public static ThemeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.theme_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
