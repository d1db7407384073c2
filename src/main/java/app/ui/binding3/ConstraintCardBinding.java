/*
 * Holds typed references to the four child views of a card whose root is a ConstraintLayout. There
 * is no inflate method, so instances come only from bind. The list-with-card and form panel
 * bindings in this package call bind on an included card view after finding it by id, and callers
 * then read the public fields directly.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class ConstraintCardBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final ImageView leftImage;

  public final ImageView rightImage;

  public final TextViewCustomFont titleText;

  public final TextViewCustomFont subtitleText;

  private ConstraintCardBinding(ConstraintLayout rootLayout, ImageView leftImage,
      ImageView rightImage, TextViewCustomFont titleText, TextViewCustomFont subtitleText) {
    this.rootLayout = rootLayout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Looks up leading_image, action_icon, title_text and subtitle_text in that order, searching the
   * children of view rather than view itself. The first one that is absent stops the chain and is
   * named in the exception.
   */
  public static ConstraintCardBinding bind(View view) {
      int id;
      ImageView leftImage, rightImage;
      TextViewCustomFont titleText, subtitleText;
      if ((leftImage = ViewBindings.findChildViewById(view, id = R.id.leading_image)) != null
              && (rightImage = ViewBindings.findChildViewById(view, id = R.id.action_icon)) != null
              && (titleText = ViewBindings.findChildViewById(view, id = R.id.title_text)) != null
              && (subtitleText = ViewBindings.findChildViewById(view, id = R.id.subtitle_text)) != null) {
          // This cast runs only after all four children were found, so a root that is not a
          // ConstraintLayout throws ClassCastException rather than the missing-view exception.
          return new ConstraintCardBinding((ConstraintLayout) view, leftImage, rightImage, titleText, subtitleText);
      } else {
          // id holds the last id looked up, which names the missing view
          throw new NullPointerException("Missing required view with ID: "
                  .concat(view.getResources().getResourceName(id)));
      }
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
