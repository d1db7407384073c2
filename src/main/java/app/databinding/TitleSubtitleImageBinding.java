package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;


/**
 * Has no inflate; it only binds a view the caller already holds, which must be a ConstraintLayout
 * containing title, header_image and subtitle.
 */
public final class TitleSubtitleImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextViewCustomFont titleFont;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextViewCustomFont subtitleFont;

  private TitleSubtitleImageBinding(@NonNull ConstraintLayout root,
      @NonNull TextViewCustomFont titleFont, @NonNull ImageView image,
      @NonNull TextViewCustomFont subtitleFont) {
    this.root = root;
    this.titleFont = titleFont;
    this.image = image;
    this.subtitleFont = subtitleFont;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TitleSubtitleImageBinding bind(@NonNull View rootView) {
    // Lookups run title, header_image, subtitle; the first absent one stops the search and is the
    // one named in the error.
    int id;
    missingId: {
      id = R.id.title;
      TextViewCustomFont titleFont = ViewBindings.findChildViewById(rootView, id);
      if (titleFont == null) {
        break missingId;
      }

      id = R.id.header_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextViewCustomFont subtitleFont = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFont == null) {
        break missingId;
      }

      return new TitleSubtitleImageBinding((ConstraintLayout) rootView, titleFont, image,
          subtitleFont);
    }
    // getResourceName throws Resources.NotFoundException if the ID is unknown to rootView's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
