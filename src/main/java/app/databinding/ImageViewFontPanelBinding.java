/*
 * Binds the image_view_font_panel layout to an image, a background view and a custom-font label.
 * bind uses the same three ids, in the same order, as ImageViewFontBinding, so the two differ only
 * in which layout inflate loads.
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


public final class ImageViewFontPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View view;

  @NonNull
  public final TextViewCustomFont font;

  private ImageViewFontPanelBinding(@NonNull ConstraintLayout root, @NonNull ImageView image,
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

  /**
   * Searches image, background and label in turn; the first null breaks out of the labeled block
   * with id holding that lookup's id, which the throw below reports.
   */
  @NonNull
  public static ImageViewFontPanelBinding bind(@NonNull View rootView) {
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

      // Requires rootView itself to be a ConstraintLayout.
      return new ImageViewFontPanelBinding((ConstraintLayout) rootView, image, view, font);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The root is added to parent by addView after inflation, so attachToParent true requires a
   * non-null parent.
   */
  @NonNull
  public static ImageViewFontPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_view_font_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
