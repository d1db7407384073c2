/*
 * Binds a screen rooted in a ConstraintLayout that holds a RecyclerView and an included card. bind
 * finds item_list and card_layout, then hands the card to ConstraintCardBinding.bind. A card
 * missing one of its four children therefore fails there and names that child. inflate uses
 * R.layout.list_with_card_alt.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class ListWithCardAltBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final RecyclerView itemList;

  public final ConstraintCardBinding card;

  private ListWithCardAltBinding(ConstraintLayout rootLayout, RecyclerView itemList,
      ConstraintCardBinding card) {
    this.rootLayout = rootLayout;
    this.itemList = itemList;
    this.card = card;
  }

  public static ListWithCardAltBinding bind(View view) {
    int id;
    RecyclerView itemList;
    View cardView;
    ConstraintCardBinding card;
      if ((itemList = ViewBindings.findChildViewById(view , id = R.id.item_list)) != null
            && (cardView = ViewBindings.findChildViewById(view , id = R.id.card_layout)) != null) {
      // The card binding is built before the root cast, so a card error is thrown even when the
      // root has the wrong type.
      card = ConstraintCardBinding.bind(cardView);
      return new ListWithCardAltBinding((ConstraintLayout) view, itemList, card);
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * parent must be non-null when attachToParent is true. The view is added before binding, so it
   * stays attached if bind throws.
   */
  public static ListWithCardAltBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    var view = inflater.inflate(R.layout.list_with_card_alt, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
