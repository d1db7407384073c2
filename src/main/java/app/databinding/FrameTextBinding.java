/*
 * Binds the layout_frame_text layout, rooted at a FrameLayout, to a header, labels, an image, a
 * description and a footer, plus close, message and reward views. bind checks six ids in order and
 * passes those views to the private constructor. The constructor then looks up the remaining three
 * itself with findViewById.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class FrameTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextViewCustomFont header;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final ImageView labelImage;

  @NonNull
  public final TextViewCustomFont labelDescription;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView rewardButton;

  private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull TextViewCustomFont header,
      @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull ImageView labelImage,
      @NonNull TextViewCustomFont labelDescription, @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.header = header;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelImage = labelImage;
    this.labelDescription = labelDescription;
    this.footerLayout = footerLayout;
    // These three ids are not among those bind checks, so each field gets whatever findViewById
    // returns for the tree at construction; the search covers the root and all of its descendants.
    this.closeButton = rootView.findViewById(R.id.closeButton);
    this.messageText = rootView.findViewById(R.id.messageText);
    this.rewardButton = rootView.findViewById(R.id.rewardButton);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater only uses parent for layout parameters, and the
    // explicit addView is the only step that attaches.
    View root = inflater.inflate(R.layout.layout_frame_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these checks decides which id is reported: with both header and footer_layout
      // absent, the break happens at header and footer_layout is never looked up.
      id = R.id.header;
      TextViewCustomFont header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.label_image;
      ImageView labelImage = ViewBindings.findChildViewById(rootView, id);
      if (labelImage == null) {
        break missingId;
      }

      id = R.id.label_description;
      TextViewCustomFont labelDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelDescription == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FrameTextBinding((FrameLayout) rootView, header, labelTwo, labelThree,
          labelImage, labelDescription, footerLayout);
    }
    // Turns the failing id into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
