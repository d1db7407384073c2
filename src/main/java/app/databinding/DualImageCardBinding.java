/*
 * Binds the dual_image_card layout, whose root is a ConstraintLayout, to a holder with two image
 * views and a MaterialCardView. inflate creates the tree and then calls bind, which finds
 * side_image, card and thumbnail in that order and throws NullPointerException on the first one
 * missing.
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

import com.google.android.material.card.MaterialCardView;


public final class DualImageCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Looked up by the side_image id, not by an id matching the field name.
   */
  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final MaterialCardView card;

  /**
   * Looked up by the thumbnail id.
   */
  @NonNull
  public final ImageView rightImage;

  private DualImageCardBinding(@NonNull ConstraintLayout root, @NonNull ImageView leftImage,
      @NonNull MaterialCardView card, @NonNull ImageView rightImage) {
    this.root = root;
    this.leftImage = leftImage;
    this.card = card;
    this.rightImage = rightImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DualImageCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.side_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      return new DualImageCardBinding((ConstraintLayout) rootView, leftImage, card, rightImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The tree is always inflated detached, with parent only supplying layout parameters. When
   * attachToParent is true the root is then added by hand, so passing true with a null parent
   * throws NullPointerException.
   */
  @NonNull
  public static DualImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dual_image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
