/*
 * Binds the image_only layout, a ConstraintLayout root with one ImageView found by the theme_image
 * id. inflate creates the tree and calls bind, which throws NullPointerException naming
 * theme_image if that child is missing.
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


public final class ImageOnlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView image;

  private ImageOnlyBinding(@NonNull ConstraintLayout root, @NonNull ImageView image) {
    this.root = root;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * With only one required child, a failure message can only name theme_image.
   */
  @NonNull
  public static ImageOnlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.theme_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The lookup above does not check the root's type, so a root other than ConstraintLayout
      // fails at this cast.
      return new ImageOnlyBinding((ConstraintLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Attachment is done with addView after inflation, so attachToParent true needs a non-null
   * parent.
   */
  @NonNull
  public static ImageOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
