/*
 * Holds typed references to a card under a ConstraintLayout root: three frame-and-image pairs, a
 * caption and a divider. It has only bind, so it wraps a view inflated elsewhere. bind checks all
 * eight children before building the instance, and getRoot returns the view given to bind.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class FourImageCardBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final FrameLayout frameOne;

  public final ImageView imageOne;

  public final FrameLayout frameTwo;

  public final ImageView imageTwo;

  public final FrameLayout frameThree;

  public final ImageView imageThree;

  public final TextViewCustomFont captionText;

  public final View divider;

  private FourImageCardBinding(ConstraintLayout rootLayout, FrameLayout frameOne,
      ImageView imageOne, FrameLayout frameTwo, ImageView imageTwo, FrameLayout frameThree,
      ImageView imageThree, TextViewCustomFont captionText, View divider) {
    this.rootLayout = rootLayout;
    this.frameOne = frameOne;
    this.imageOne = imageOne;
    this.frameTwo = frameTwo;
    this.imageTwo = imageTwo;
    this.frameThree = frameThree;
    this.imageThree = imageThree;
    this.captionText = captionText;
    this.divider = divider;
  }

  /**
   * Each lookup searches the subtree of each child of view in child order. If an id occurs twice,
   * the first match found is the one returned.
   */
  public static FourImageCardBinding bind(View view) {
    int id;
    FrameLayout frameOne, frameTwo, frameThree;
    ImageView imageOne, imageTwo, imageThree;
    TextViewCustomFont captionText;
    View divider;
      // Each frame is checked before its image, for pairs one through three, then caption and
      // divider. The first null stops the chain and its id, left in id, is reported. The root must
      // be a ConstraintLayout or the cast throws.
      if ((frameOne = ViewBindings.findChildViewById(view , id = R.id.frame_one)) != null
            && (imageOne = ViewBindings.findChildViewById(view , id = R.id.image_one)) != null
            && (frameTwo = ViewBindings.findChildViewById(view , id = R.id.frame_two)) != null
            && (imageTwo = ViewBindings.findChildViewById(view , id = R.id.image_two)) != null
            && (frameThree = ViewBindings.findChildViewById(view , id = R.id.frame_three)) != null
            && (imageThree = ViewBindings.findChildViewById(view , id = R.id.image_three)) != null
            && (captionText = ViewBindings.findChildViewById(view , id = R.id.caption_text)) != null
            && (divider = ViewBindings.findChildViewById(view , id = R.id.caption_divider)) != null) {
      // All eight references are non-null here. The constructor only stores them and does no
      // further lookups.
      return new FourImageCardBinding((ConstraintLayout) view, frameOne, imageOne, frameTwo, imageTwo, frameThree, imageThree, captionText, divider);
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * Returns the ConstraintLayout passed to bind.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
