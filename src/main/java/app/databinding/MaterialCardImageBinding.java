package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;


/**
 * Binds material_card_image; the card and thumbnail children are both required.
 */
public final class MaterialCardImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView image;

  private MaterialCardImageBinding(@NonNull ConstraintLayout root, @NonNull MaterialCardView card,
      @NonNull ImageView image) {
    this.root = root;
    this.card = card;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MaterialCardImageBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so a break leaves it on the first missing ID:
    // material_card before thumbnail.
    int id;
    missingId: {
      id = R.id.material_card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Cast only after both children are found; a root other than ConstraintLayout throws
      // ClassCastException.
      return new MaterialCardImageBinding((ConstraintLayout) rootView, card, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MaterialCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching inside inflate would return parent instead of the layout
    // root.
    View root = inflater.inflate(R.layout.material_card_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
