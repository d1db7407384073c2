package app.ui.binding2;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import e6.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for a card item. It requires an animation view, icon, card and badge, all under a
 * ConstraintLayout root.
 */
public final class CardItemBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final LottieAnimationView animationView;

  @NonNull public final AppCompatImageView iconImage;

  @NonNull public final MaterialCardView cardView;

  @NonNull public final AppCompatImageView badgeImage;

  private CardItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView,
      @NonNull AppCompatImageView iconImage,
      @NonNull MaterialCardView cardView,
      @NonNull AppCompatImageView badgeImage) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.iconImage = iconImage;
    this.cardView = cardView;
    this.badgeImage = badgeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds to the parent only on request. A true flag with a null parent
    // throws.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order animation, icon, card, badge. Only the first missing one is reported.
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      AppCompatImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new CardItemBinding((ConstraintLayout) rootView, animationView, iconImage, cardView,
          badgeImage);
    }
    // id holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
