/*
 * Binds a card layout with a ConstraintLayout root holding a shapeable avatar image, a divider,
 * secondary and primary texts, and a status icon. inflate creates the tree from
 * R.layout.shapeable_card and calls bind. bind resolves each child in a fixed order and throws at
 * the first absent one, naming its id. On success it returns an instance whose public fields are
 * all non-null.
 */
package app.ui.binding;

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
import com.google.android.material.imageview.ShapeableImageView;
import com.pritebex.fastlauncher.R;

public final class ShapeableCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final ImageView statusIcon;

  /**
   * Private, so instances exist only after bind has found every child.
   */
  private ShapeableCardBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView avatarImage,
      @NonNull View divider, @NonNull TextView secondaryText, @NonNull TextView primaryText,
      @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.divider = divider;
    this.secondaryText = secondaryText;
    this.primaryText = primaryText;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapeableCardBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload returns a detached card whose layout params come only from its own
    // XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShapeableCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false; attaching happens only through the addView below, and a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.shapeable_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShapeableCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is avatar, divider, secondary text, primary text, status icon. Because id is
    // set before each step, a card missing both texts reports R.id.secondaryText, which is checked
    // first.
    missingId: {
      id = R.id.avatarImage;
      // The ShapeableImageView type comes from a cast at this assignment, so a plain ImageView
      // carrying this id throws ClassCastException here instead of producing the missing-id
      // message.
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is declared as View, so any view class with this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.primaryText;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // The root cast is the last step, so a non-ConstraintLayout root fails with
      // ClassCastException only after all five children are found.
      return new ShapeableCardBinding((ConstraintLayout) rootView, avatarImage, divider, secondaryText,
          primaryText, statusIcon);
    }
    // The numeric id is converted into its resource name for the message; an undefined id makes
    // getResourceName throw Resources.NotFoundException first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
