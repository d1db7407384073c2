/*
 * Gives typed access to the views of the card_list_item layout: a ConstraintLayout root holding
 * two ImageViews, a TextView, a LinearLayout and a RecyclerView. Both inflate overloads build the
 * view tree from the layout and pass it to bind. bind looks up each child by id and returns a
 * binding that holds all five, or throws a NullPointerException naming the first id it could not
 * find. All fields are final and set once, so a binding stays tied to the single tree it was built
 * from.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class CardListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leadImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final LinearLayout selectionArea;

  @NonNull
  public final RecyclerView recyclerView;

  private CardListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leadImage, @NonNull TextView titleText, @NonNull ImageView badgeImage, @NonNull LinearLayout selectionArea, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.leadImage = leadImage;
    this.titleText = titleText;
    this.badgeImage = badgeImage;
    this.selectionArea = selectionArea;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Giving parent while passing false for attachToRoot lets the inflater build layout params for
    // the root from parent without adding it, and the next lines do the attaching. A true
    // attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.card_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListItemBinding bind(@NonNull View rootView) {
    int id;
    // Children are searched in a fixed order. For example, if titleText is absent, id still holds
    // R.id.titleText when the block is left, so the exception names that id and badgeImage,
    // selectionArea and recyclerView are never searched.
    missingId: {
      id = R.id.leadImage;
      ImageView leadImage = ViewBindings.findChildViewById(rootView, id);
      if (leadImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.selectionArea;
      LinearLayout selectionArea = ViewBindings.findChildViewById(rootView, id);
      if (selectionArea == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout. Any other view type throws
      // ClassCastException here, after all five children were found.
      return new CardListItemBinding((ConstraintLayout) rootView, leadImage, titleText, badgeImage, selectionArea, recyclerView);
    }
    // Only reached through a break, with id holding the one lookup that returned null.
    // getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
