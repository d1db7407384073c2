package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;

/**
 * Holds the views of R.layout.card_recycler. bind fills every field or throws.
 */
public final class CardRecyclerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView cardRecycler;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextViewCustomFont captionText;

  @NonNull
  public final TextViewCustomFont detailText;

  @NonNull
  public final TextViewCustomFont cardTitle;

  private CardRecyclerBinding(@NonNull CardView rootView, @NonNull RecyclerView cardRecycler,
      @NonNull ImageView badgeImage, @NonNull TextViewCustomFont captionText,
      @NonNull TextViewCustomFont detailText, @NonNull TextViewCustomFont cardTitle) {
    this.rootView = rootView;
    this.cardRecycler = cardRecycler;
    this.badgeImage = badgeImage;
    this.captionText = captionText;
    this.detailText = detailText;
    this.cardTitle = cardTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the card root, while parent still resolves its layout params. A
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.card_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardRecyclerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // Only the first missing view in this order is named in the exception.
    missingId: {
      id = R.id.captionText;
      TextViewCustomFont captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextViewCustomFont detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.cardRecycler;
      RecyclerView cardRecycler = ViewBindings.findChildViewById(rootView, id);
      if (cardRecycler == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextViewCustomFont cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      // captionText, detailText and cardTitle share one type, so a swapped argument compiles
      // silently. The order must match the constructor. A root that is not a CardView throws
      // ClassCastException.
      return new CardRecyclerBinding((CardView) rootView, cardRecycler, badgeImage, captionText,
          detailText, cardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
