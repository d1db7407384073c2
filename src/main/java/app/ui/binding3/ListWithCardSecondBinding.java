/*
 * Binds a ConstraintLayout screen with a RecyclerView and an included card, inflated from
 * R.layout.list_with_card_second. bind finds item_list and card_layout in that order and then
 * delegates the card to ConstraintCardBinding.bind. A card lacking any of its four children fails
 * inside that call.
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


public final class ListWithCardSecondBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final RecyclerView itemList;

  public final ConstraintCardBinding card;

  private ListWithCardSecondBinding(ConstraintLayout rootLayout, RecyclerView itemList,
      ConstraintCardBinding card) {
    this.rootLayout = rootLayout;
    this.itemList = itemList;
    this.card = card;
  }

  public static ListWithCardSecondBinding bind(View view) {
    int id;
    RecyclerView itemList;
    View cardView;
    ConstraintCardBinding card;
      if ((itemList = ViewBindings.findChildViewById(view , id = R.id.item_list)) != null
            && (cardView = ViewBindings.findChildViewById(view , id = R.id.card_layout)) != null) {
      // Binding the card precedes the root cast, so card errors take priority over a wrong root
      // type.
      card = ConstraintCardBinding.bind(cardView);
      return new ListWithCardSecondBinding((ConstraintLayout) view, itemList, card);
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * parent must be non-null when attachToParent is true. Adding happens before bind, so the view
   * stays attached if bind throws.
   */
  public static ListWithCardSecondBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    var view = inflater.inflate(R.layout.list_with_card_second, parent, false);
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
