/*
 * Binds the material_card_image layout, whose root is itself a MaterialCardView containing one
 * ImageView found by the thumb id. Both inflate overloads end in bind, which throws
 * NullPointerException with thumb's resource name when that child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.pritebex.fastlauncher.R;

public final class MaterialCardImageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView thumb;

  private MaterialCardImageBinding(@NonNull MaterialCardView rootView, @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the card has no parent-derived layout
   * parameters.
   */
  @NonNull
  public static MaterialCardImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is honored through addView after inflating detached, so it needs a non-null
   * parent.
   */
  @NonNull
  public static MaterialCardImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_card_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialCardImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a MaterialCardView.
      return new MaterialCardImageBinding((MaterialCardView) rootView, thumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
