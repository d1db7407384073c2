/*
 * Binds the image_view_font layout to an image, a background view and a custom-font label. inflate
 * builds the tree and delegates to bind, which searches image, background and label in that order.
 * It stops at the first miss and reports that id's resource name in a NullPointerException.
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

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class ImageViewFontBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView image;

  /**
   * Bound from the background id and kept as a plain View, so only View methods are available
   * without a cast.
   */
  @NonNull
  public final View view;

  /**
   * Bound from the label id.
   */
  @NonNull
  public final TextViewCustomFont font;

  private ImageViewFontBinding(@NonNull ConstraintLayout root, @NonNull ImageView image,
      @NonNull View view, @NonNull TextViewCustomFont font) {
    this.root = root;
    this.image = image;
    this.view = view;
    this.font = font;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageViewFontBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.background;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.label;
      TextViewCustomFont font = ViewBindings.findChildViewById(rootView, id);
      if (font == null) {
        break missingId;
      }

      return new ImageViewFontBinding((ConstraintLayout) rootView, image, view, font);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates detached, with parent used only for layout parameters, then adds the root itself when
   * attachToParent is true; a null parent with true throws.
   */
  @NonNull
  public static ImageViewFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_view_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
