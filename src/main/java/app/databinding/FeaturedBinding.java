/*
 * Gives typed access to the featured layout's background, image and title under a FrameLayout
 * root. inflate creates the view tree and passes it to bind, which resolves the three ids in order
 * and builds the holder. If any view is absent, the exception names the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class FeaturedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a plain View, so the layout can use any view type for this id without a change to
   * bind.
   */
  @NonNull
  public final View background;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private FeaturedBinding(@NonNull FrameLayout rootView, @NonNull View background, @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so inflation can produce layout parameters for it, while false keeps
    // the inflater from adding the view itself.
    View root = inflater.inflate(R.layout.featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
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

      return new FeaturedBinding((FrameLayout) rootView, background, image, title);
    }
    // For example, a layout with background but no image or title reports image, because bind
    // stops at the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
