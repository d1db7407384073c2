/*
 * Binds a row whose root is a LinearLayout holding four custom-font text views and an icon.
 * inflate creates the view from R.layout.linear_row and passes it to bind, which requires all five
 * children and fails on the first one missing.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class LinearRowBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final TextViewCustomFont firstText;

  public final TextViewCustomFont secondText;

  public final ImageView icon;

  public final TextViewCustomFont thirdText;

  public final TextViewCustomFont fourthText;

  private LinearRowBinding(LinearLayout rootLayout, TextViewCustomFont firstText,
      TextViewCustomFont secondText, ImageView icon, TextViewCustomFont thirdText,
      TextViewCustomFont fourthText) {
    this.rootLayout = rootLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.icon = icon;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  public static LinearRowBinding bind(View view) {
    int id;
    TextViewCustomFont firstText, secondText;
    ImageView icon;
    TextViewCustomFont thirdText, fourthText;
      // Lookups run first_text, second_text, row_icon, third_text, then subtitle_text. fourthText
      // is read from subtitle_text, so a missing fourth text is reported under that id.
      if ((firstText = ViewBindings.findChildViewById(view , id = R.id.first_text)) != null
            && (secondText = ViewBindings.findChildViewById(view , id = R.id.second_text)) != null
            && (icon = ViewBindings.findChildViewById(view , id = R.id.row_icon)) != null
            && (thirdText = ViewBindings.findChildViewById(view , id = R.id.third_text)) != null
            && (fourthText = ViewBindings.findChildViewById(view , id = R.id.subtitle_text)) != null) {
      // The root is cast to LinearLayout here, so a ConstraintLayout root throws
      // ClassCastException after all five children were found.
      return new LinearRowBinding((LinearLayout) view, firstText, secondText, icon, thirdText, fourthText);
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * Inflating with attachToRoot false and adding the view afterwards keeps the returned view the
   * row itself. parent must be non-null when attachToParent is true.
   */
  public static LinearRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    var view = inflater.inflate(R.layout.linear_row, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Returns the LinearLayout passed to bind.
   */
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }
}
