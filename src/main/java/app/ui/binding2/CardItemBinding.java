/*
 * Inflates or wraps the card_item layout and exposes its card root plus four child views: two
 * images, a Lottie animation and a tag image. Both inflate paths end in bind. bind looks up each
 * child by id in a fixed order and fails on the first one it cannot find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.pritebex.fastlauncher.R;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView badgeImage;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView vipTag;

  /**
   * Only bind calls this, after every child lookup has succeeded.
   */
  private CardItemBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatImageView badgeImage, @NonNull AppCompatImageView iconImage, @NonNull LottieAnimationView animationView, @NonNull ImageView vipTag) {
    this.rootView = rootView;
    this.badgeImage = badgeImage;
    this.iconImage = iconImage;
    this.animationView = animationView;
    this.vipTag = vipTag;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left unattached.
   */
  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated unattached. When attachToParent is true, the root is added to
    // parent afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still names the view that was not found,
    // and the error message reports that view's resource name.
    missingId: {
      id = R.id.badgeImage;
      AppCompatImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.vipTag;
      ImageView vipTag = ViewBindings.findChildViewById(rootView, id);
      if (vipTag == null) {
        break missingId;
      }

      // The root itself must be a MaterialCardView, or this cast fails.
      return new CardItemBinding((MaterialCardView) rootView, badgeImage, iconImage, animationView, vipTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
