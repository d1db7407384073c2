/*
 * Binds the font_card_image layout to a holder with a custom-font text view, a CardView and an
 * image. inflate builds the tree and passes it to bind, which looks up font_text, card and
 * card_image in that order. The first absent child stops the search, and its resource name goes
 * into a NullPointerException.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class FontCardImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextViewCustomFont font;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView image;

  private FontCardImageBinding(@NonNull ConstraintLayout root, @NonNull TextViewCustomFont font,
      @NonNull CardView card, @NonNull ImageView image) {
    this.root = root;
    this.font = font;
    this.card = card;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The cast at the end requires rootView itself to be a ConstraintLayout; only the three children
   * are checked by lookup.
   */
  @NonNull
  public static FontCardImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.font_text;
      TextViewCustomFont font = ViewBindings.findChildViewById(rootView, id);
      if (font == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.card_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new FontCardImageBinding((ConstraintLayout) rootView, font, card, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * attachToParent is applied after inflation through addView, so parent may be null only when it
   * is false. bind runs on the root either way.
   */
  @NonNull
  public static FontCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_card_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
