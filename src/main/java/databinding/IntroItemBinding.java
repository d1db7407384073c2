/*
 * Binds the intro_item layout, whose ConstraintLayout root holds a background image, a foreground
 * image, a title and a description. bind looks them up in that order and builds the binding only
 * when all four are found; otherwise it throws naming the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class IntroItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  private IntroItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBg, @NonNull ImageView image, @NonNull TextView title, @NonNull TextView description) {
    this.rootView = rootView;
    this.imgBg = imgBg;
    this.image = image;
    this.title = title;
    this.description = description;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach so it returns the item root; attachToParent then adds it
    // by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.intro_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroItemBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each search, the break path knows which ID failed, and no
    // later ID is searched after a failure.
    missingId: {
      id = R.id.img_bg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new IntroItemBinding((ConstraintLayout) rootView, imgBg, image, title, description);
    }
    // Example: with img_bg present but image missing, the message carries the full resource name
    // of image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
