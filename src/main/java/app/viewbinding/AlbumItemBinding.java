/*
 * Holds typed references to the views of the album_item layout. inflate loads the layout and
 * passes its root to bind. bind looks up each of nine required children by id and either builds
 * the binding or throws, naming the first child it could not find. Callers then reach the views
 * through the public fields instead of searching by id themselves.
 */
package app.viewbinding;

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

public final class AlbumItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imAlbum;

  @NonNull
  public final TextView tvAlbumName;

  @NonNull
  public final TextView photosCount;

  @NonNull
  public final ImageView imFav;

  @NonNull
  public final ImageView imNewAlbum;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView count;

  @NonNull
  public final View divider;

  /**
   * Private: instances come only from bind, so every field holds a view that was found.
   */
  private AlbumItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imAlbum, @NonNull TextView tvAlbumName, @NonNull TextView photosCount, @NonNull ImageView imFav, @NonNull ImageView imNewAlbum, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView count, @NonNull View divider) {
    this.rootView = rootView;
    this.imAlbum = imAlbum;
    this.tvAlbumName = tvAlbumName;
    this.photosCount = photosCount;
    this.imFav = imFav;
    this.imNewAlbum = imNewAlbum;
    this.icon = icon;
    this.title = title;
    this.count = count;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container.
   */
  @NonNull
  public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false means the parent only supplies layout params here. Adding the view to the parent
    // happens just below, when asked.
    View root = inflater.inflate(R.layout.album_item, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup. A break therefore leaves id naming the view that
    // was not found, and the code after the block reports it.
    missingId: {
      // Lookups run in this fixed order, so if several views are absent, only the first one in
      // this order is reported.
      id = R.id.imAlbum;
      ImageView imAlbum = ViewBindings.findChildViewById(rootView, id);
      if (imAlbum == null) {
        break missingId;
      }

      id = R.id.tvAlbumName;
      TextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumName == null) {
        break missingId;
      }

      id = R.id.photosCount;
      TextView photosCount = ViewBindings.findChildViewById(rootView, id);
      if (photosCount == null) {
        break missingId;
      }

      id = R.id.imFav;
      ImageView imFav = ViewBindings.findChildViewById(rootView, id);
      if (imFav == null) {
        break missingId;
      }

      id = R.id.imNewAlbum;
      ImageView imNewAlbum = ViewBindings.findChildViewById(rootView, id);
      if (imNewAlbum == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
      return new AlbumItemBinding((ConstraintLayout) rootView, imAlbum, tvAlbumName, photosCount, imFav, imNewAlbum, icon, title, count, divider);
    }
    // Reached only by a break. getResourceName gives the full name, of the form package:id/entry,
    // which goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
