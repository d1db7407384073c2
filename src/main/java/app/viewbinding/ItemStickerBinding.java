/*
 * Gives typed access to the item_sticker layout, whose root is itself the ImageView. There are no
 * child lookups, so bind cannot fail on a missing ID. inflate builds the view and passes it to
 * bind, which only casts it, and a root of another type throws ClassCastException.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.pritebex.fastlauncher.R;

public final class ItemStickerBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ItemStickerBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation; addView below does it, which needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerBinding bind(@NonNull View rootView) {
    return new ItemStickerBinding((ImageView) rootView);
  }
}
