/*
 * Binds the video_player layout, a FrameLayout root holding a media3 PlayerView and a thumbnail
 * ImageView. Both inflate overloads end in bind, which checks the two children and wraps them. The
 * checks run thumbImage first, then playerView, which is the reverse of the constructor's
 * parameter order. A missing child makes bind throw a NullPointerException naming its id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The media3 PlayerView found under the root by R.id.playerView.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * The ImageView found under the root by R.id.thumbImage.
   */
  @NonNull
  public final ImageView thumbImage;

  private VideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull PlayerView playerView,
      @NonNull ImageView thumbImage) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.thumbImage = thumbImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The addView below runs only when attachToParent
    // is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // thumbImage is checked before playerView, so if both are missing the exception names
      // thumbImage.
      id = R.id.thumbImage;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The arguments are put into constructor order, playerView first, regardless of the lookup
      // order. The root must be a FrameLayout for the cast.
      return new VideoPlayerBinding((FrameLayout) rootView, playerView, thumbImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only after a break, with the full resource name of the missing id as the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
