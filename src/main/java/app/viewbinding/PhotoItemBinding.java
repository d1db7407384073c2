/*
 * Binds the photo_item grid cell: a FrameLayout root over an image, a favourite icon, a video
 * duration text, a more-text label, a title, a checkbox image and a selection overlay view.
 * inflate builds the cell and hands it to bind. bind resolves the seven children in declaration
 * order and stops at the first absent one with a NullPointerException naming it. The class keeps
 * no state beyond these references, which callers set up directly. ScaledItemBinding needs the
 * same IDs except moreText and title.
 */
package app.viewbinding;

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

public final class PhotoItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final View selectionOverlay;

  private PhotoItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull ImageView favoriteIcon, @NonNull TextView videoDuration, @NonNull TextView moreText, @NonNull TextView title, @NonNull ImageView checkbox, @NonNull View selectionOverlay) {
    this.rootView = rootView;
    this.image = image;
    this.favoriteIcon = favoriteIcon;
    this.videoDuration = videoDuration;
    this.moreText = moreText;
    this.title = title;
    this.checkbox = checkbox;
    this.selectionOverlay = selectionOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so parent only lends layout params; addView below attaches it and
    // needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, so when several views are absent only the first in the
    // list below is reported; e.g. a layout lacking both title and checkbox is reported as missing
    // title.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.favoriteIcon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.videoDuration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // Looked up as a plain View, so a view of any type with this ID satisfies it.
      id = R.id.selectionOverlay;
      View selectionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectionOverlay == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast requires a FrameLayout root.
      return new PhotoItemBinding((FrameLayout) rootView, image, favoriteIcon, videoDuration, moreText, title, checkbox, selectionOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
