/*
 * Binds a ConstraintLayout screen that holds a RecyclerView and an included card, inflated from
 * R.layout.list_with_card. bind finds item_list, then card_layout, and delegates the card to
 * ConstraintCardBinding.bind. Errors for the card's own children are raised there, naming the
 * child rather than card_layout.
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


public final class ListWithCardBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final RecyclerView itemList;

  public final ConstraintCardBinding card;

  private ListWithCardBinding(ConstraintLayout rootLayout, RecyclerView itemList,
      ConstraintCardBinding card) {
    this.rootLayout = rootLayout;
    this.itemList = itemList;
    this.card = card;
  }

  public static ListWithCardBinding bind(View view) {
    int id;
    RecyclerView itemList;
    View cardView;
    ConstraintCardBinding card;
      if ((itemList = ViewBindings.findChildViewById(view , id = R.id.item_list)) != null
            && (cardView = ViewBindings.findChildViewById(view , id = R.id.card_layout)) != null) {
      // The card is bound first, so a broken card throws before the root is cast to
      // ConstraintLayout.
      card = ConstraintCardBinding.bind(cardView);
      return new ListWithCardBinding((ConstraintLayout) view, itemList, card);
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * A true attachToParent needs a non-null parent. The view is added before bind, so it remains in
   * parent if bind throws.
   */
  public static ListWithCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    var view = inflater.inflate(R.layout.list_with_card, parent, false);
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
