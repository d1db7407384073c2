/*
 * Wraps the gallery_day layout: an included top bar, a grid, empty and no-permission states, an
 * access button, a spacer, a fade overlay and a title. inflate loads the layout and passes its
 * root to bind. bind checks eight children in a fixed order and either builds the binding or
 * throws, naming the first child it could not find. The top bar is exposed as its own nested
 * binding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class GalleryDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The included bar is held as a nested binding, not a view; callers reach its views through this
   * field.
   */
  @NonNull
  public final TopBarBinding topBar;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final View noPermission;

  @NonNull
  public final TextView accessButton;

  @NonNull
  public final View spacer;

  @NonNull
  public final View fadeOverlay;

  @NonNull
  public final TextView titleText;

  private GalleryDayBinding(@NonNull ConstraintLayout rootView, @NonNull TopBarBinding topBar, @NonNull RecyclerView grid, @NonNull TextView emptyText, @NonNull View noPermission, @NonNull TextView accessButton, @NonNull View spacer, @NonNull View fadeOverlay, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.grid = grid;
    this.emptyText = emptyText;
    this.noPermission = noPermission;
    this.accessButton = accessButton;
    this.spacer = spacer;
    this.fadeOverlay = fadeOverlay;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryDayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The include's root is found as a plain View first, so a missing include is reported by id
      // like the other views.
      id = R.id.topBar;
      View topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }
      // The include's own children are bound by TopBarBinding.bind before any later lookup runs.
      TopBarBinding topBar = TopBarBinding.bind(topBarView);

      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.noPermission;
      // noPermission is typed as a plain View, so only View members are available on it without a
      // cast.
      View noPermission = ViewBindings.findChildViewById(rootView, id);
      if (noPermission == null) {
        break missingId;
      }

      id = R.id.accessButton;
      TextView accessButton = ViewBindings.findChildViewById(rootView, id);
      if (accessButton == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.fadeOverlay;
      View fadeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (fadeOverlay == null) {
        break missingId;
      }

      // titleText is checked last; it is reported only when every view before it was found.
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException.
      return new GalleryDayBinding((ConstraintLayout) rootView, topBar, grid, emptyText, noPermission, accessButton, spacer, fadeOverlay, titleText);
    }
    // Reached only through a break, with id still holding the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
