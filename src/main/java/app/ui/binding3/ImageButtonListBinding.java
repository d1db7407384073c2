/*
 * Binds a layout rooted in a ConstraintLayout that holds a top frame, an action button, a list,
 * two text views and a footer layout. inflate creates the view from R.layout.image_button_list and
 * passes it to bind. bind checks all six children before constructing, so every field is non-null
 * once an instance exists.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class ImageButtonListBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final FrameLayout frame;

  public final ImageButton actionButton;

  public final RecyclerView itemList;

  public final TextViewCustomFont primaryText;

  public final TextViewCustomFont secondaryText;

  public final ConstraintLayout footer;

  private ImageButtonListBinding(ConstraintLayout rootLayout, FrameLayout frame,
      ImageButton actionButton, RecyclerView itemList, TextViewCustomFont primaryText,
      TextViewCustomFont secondaryText, ConstraintLayout footer) {
    this.rootLayout = rootLayout;
    this.frame = frame;
    this.actionButton = actionButton;
    this.itemList = itemList;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.footer = footer;
  }

  public static ImageButtonListBinding bind(View view) {
    int id;
    FrameLayout frame;
    ImageButton actionButton;
    RecyclerView itemList;
    TextViewCustomFont primaryText, secondaryText;
    ConstraintLayout footer;
    // action_icon must be an ImageButton here, while ConstraintCardBinding reads the same id as an
    // ImageView. secondaryText is read from subtitle_text and footer from card_layout, so a
    // missing view is reported under those ids.
    if ((frame = ViewBindings.findChildViewById(view , id = R.id.top_frame)) != null
        && (actionButton = ViewBindings.findChildViewById(view , id = R.id.action_icon)) != null
        && (itemList = ViewBindings.findChildViewById(view , id = R.id.item_list)) != null
        && (primaryText = ViewBindings.findChildViewById(view , id = R.id.primary_text)) != null
        && (secondaryText = ViewBindings.findChildViewById(view , id = R.id.subtitle_text)) != null
        && (footer = ViewBindings.findChildViewById(view , id = R.id.card_layout)) != null) {
      // The root cast runs after all six lookups succeed. A root of another type throws
      // ClassCastException.
      return new ImageButtonListBinding((ConstraintLayout) view, frame, actionButton, itemList, primaryText, secondaryText, footer);
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * A true attachToParent needs a non-null parent. The view is added before bind, so it remains
   * attached if bind throws.
   */
  public static ImageButtonListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    var view = inflater.inflate(R.layout.image_button_list, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Returns the root that bind cast from its argument.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
