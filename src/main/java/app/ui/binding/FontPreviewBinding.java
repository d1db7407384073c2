/*
 * Binds a preview layout that has a ConstraintLayout root and exactly one required ImageView
 * child. inflate creates the tree from R.layout.font_preview and passes it to bind. bind throws
 * NullPointerException with that child's resource name if the child cannot be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class FontPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icGalleryPer;

  private FontPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icGalleryPer) {
    this.rootView = rootView;
    this.icGalleryPer = icGalleryPer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is never attached by the inflater itself; the addView below attaches it, and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.font_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontPreviewBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so every missing-id failure names R.id.icGalleryPer.
    missingId: {
      id = R.id.icGalleryPer;
      ImageView icGalleryPer = ViewBindings.findChildViewById(rootView, id);
      if (icGalleryPer == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after the child is found, so a root of another type
      // throws ClassCastException instead.
      return new FontPreviewBinding((ConstraintLayout) rootView, icGalleryPer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
