package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;

/**
 * Holds the views of R.layout.card_list_item. bind fills every field or throws.
 */
public final class CardListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView leadImage;

  @NonNull
  public final View itemDivider;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final TextViewCustomFont cardTitle;

  private CardListItemBinding(@NonNull CardView rootView, @NonNull RecyclerView recyclerView,
      @NonNull ImageView badgeImage, @NonNull ImageView leadImage, @NonNull View itemDivider,
      @NonNull LinearLayout infoRow, @NonNull TextViewCustomFont cardTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.badgeImage = badgeImage;
    this.leadImage = leadImage;
    this.itemDivider = itemDivider;
    this.infoRow = infoRow;
    this.cardTitle = cardTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the item root, not parent, while parent still resolves its
    // layout params. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.card_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // The lookup order differs from the field order, and it decides which id the exception names
    // when several views are missing.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.itemDivider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.infoRow;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.leadImage;
      ImageView leadImage = ViewBindings.findChildViewById(rootView, id);
      if (leadImage == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextViewCustomFont cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      // badgeImage and leadImage are both ImageViews, so swapping them compiles. The argument
      // order must follow the constructor, not the lookup order. A root that is not a CardView
      // throws ClassCastException.
      return new CardListItemBinding((CardView) rootView, recyclerView, badgeImage, leadImage,
          itemDivider, infoRow, cardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
