/*
 * Holds typed references to the card and its image inside the card_image layout, so callers can
 * reach them without repeated lookups. inflate builds the view tree and hands it to bind. bind
 * finds both required children and either returns a binding or throws, naming the first id it
 * could not find. Fields are final and set once by the private constructor.
 */
package app.ui.binding;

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
import com.pritebex.fastlauncher.R;

public final class CardImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView imageResult;

  private CardImageBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card, @NonNull ImageView imageResult) {
    this.rootView = rootView;
    this.card = card;
    this.imageResult = imageResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's own root rather than parent,
    // while parent still supplies the layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.card_image, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardImageBinding bind(@NonNull View rootView) {
    int id;
    // break missingId skips the return and falls through to the exception, with id still holding
    // the failed lookup; for example, if card is found but imageResult is not, the message names
    // imageResult.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.imageResult;
      ImageView imageResult = ViewBindings.findChildViewById(rootView, id);
      if (imageResult == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new CardImageBinding((ConstraintLayout) rootView, card, imageResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
