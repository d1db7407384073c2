/*
 * Gives typed access to the page layout, whose root is a LinearLayout, and its seven named
 * children: four custom-font text views, a content ConstraintLayout, a RecyclerView list and a
 * logo image. inflate builds the layout and passes its root to bind. bind looks up every child by
 * id and creates the binding only when all seven are present. Otherwise it throws a
 * NullPointerException naming the first child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.pritebex.fastlauncher.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewCustomFont captionText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextViewCustomFont footerText;

  @NonNull
  public final TextViewCustomFont headerText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextViewCustomFont subtitleText;

  private PageBinding(@NonNull LinearLayout rootView, @NonNull TextViewCustomFont captionText,
      @NonNull ConstraintLayout contentLayout, @NonNull TextViewCustomFont footerText,
      @NonNull TextViewCustomFont headerText, @NonNull RecyclerView itemList,
      @NonNull ImageView logoImage, @NonNull TextViewCustomFont subtitleText) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.contentLayout = contentLayout;
    this.footerText = footerText;
    this.headerText = headerText;
    this.itemList = itemList;
    this.logoImage = logoImage;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching still uses parent for layout params, and the manual addView
    // keeps the returned root as the inflated view itself; with attachToParent true the view joins
    // parent before bind runs, so a bind failure leaves it attached.
    View root = inflater.inflate(R.layout.page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order (caption, content, footer, logo, list, header, subtitle), which
    // differs from the constructor's argument order. Because id is updated before each search, a
    // break leaves it naming the first missing child.
    missingId: {
      id = R.id.captionText;
      TextViewCustomFont captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextViewCustomFont footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextViewCustomFont headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextViewCustomFont subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException instead of the
      // NullPointerException below.
      return new PageBinding((LinearLayout) rootView, captionText, contentLayout, footerText,
          headerText, itemList, logoImage, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
