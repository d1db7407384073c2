/*
 * Binds the title_subtitle_image layout to title and subtitle custom-font text views, an image and
 * an explore text view. Both inflate overloads lead to bind, which finds titleFont, image,
 * subtitleFont and exploreButton in that order. The first missing child stops the search and its
 * resource name goes into a NullPointerException, so children after it are never checked.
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
import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.pritebex.fastlauncher.R;

public final class TitleSubtitleImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewCustomFont titleFont;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextViewCustomFont subtitleFont;

  /**
   * Typed as a plain TextView, unlike the two custom-font fields.
   */
  @NonNull
  public final TextView exploreButton;

  private TitleSubtitleImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextViewCustomFont titleFont, @NonNull ImageView image, @NonNull TextViewCustomFont subtitleFont, @NonNull TextView exploreButton) {
    this.rootView = rootView;
    this.titleFont = titleFont;
    this.image = image;
    this.subtitleFont = subtitleFont;
    this.exploreButton = exploreButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment.
   */
  @NonNull
  public static TitleSubtitleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters while inflating; attaching happens afterwards by
   * addView and needs a non-null parent.
   */
  @NonNull
  public static TitleSubtitleImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.title_subtitle_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleSubtitleImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleFont;
      TextViewCustomFont titleFont = ViewBindings.findChildViewById(rootView, id);
      if (titleFont == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Checked after image, so a tree missing both image and subtitleFont reports image.
      id = R.id.subtitleFont;
      TextViewCustomFont subtitleFont = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFont == null) {
        break missingId;
      }

      id = R.id.exploreButton;
      TextView exploreButton = ViewBindings.findChildViewById(rootView, id);
      if (exploreButton == null) {
        break missingId;
      }

      return new TitleSubtitleImageBinding((ConstraintLayout) rootView, titleFont, image, subtitleFont, exploreButton);
    }
    // Reached only by a break, with id naming the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
