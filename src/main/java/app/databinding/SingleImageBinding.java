/*
 * Binds the single_image layout to an ImageView and a custom-font text view. Both inflate
 * overloads end in bind, which resolves image and then font, and throws NullPointerException with
 * the resource name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.pritebex.fastlauncher.R;

public final class SingleImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextViewCustomFont font;

  private SingleImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image, @NonNull TextViewCustomFont font) {
    this.rootView = rootView;
    this.image = image;
    this.font = font;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment.
   */
  @NonNull
  public static SingleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches afterwards through addView when asked, so attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static SingleImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // image is looked up first, so when both children are missing the error names image, not
      // font.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.font;
      TextViewCustomFont font = ViewBindings.findChildViewById(rootView, id);
      if (font == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout.
      return new SingleImageBinding((ConstraintLayout) rootView, image, font);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
