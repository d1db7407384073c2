/*
 * Wraps the wallpaper_list layout: a FrameLayout root with the wallpaperList recycler, the
 * progressItem and noItemContainer views, and an included errorLayout bound through
 * ErrorStateBinding. The inflate overloads inflate unattached and pass the root to bind, which
 * resolves the children in order or throws a NullPointerException naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class WallpaperListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView wallpaperList;

  @NonNull
  public final View progressItem;

  @NonNull
  public final View noItemContainer;

  @NonNull
  public final ErrorStateBinding errorLayout;

  private WallpaperListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView wallpaperList, @NonNull View progressItem, @NonNull View noItemContainer, @NonNull ErrorStateBinding errorLayout) {
    this.rootView = rootView;
    this.wallpaperList = wallpaperList;
    this.progressItem = progressItem;
    this.noItemContainer = noItemContainer;
    this.errorLayout = errorLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the returned view as wallpaper_list's root for bind. Attaching is done
    // afterwards by addView, so attachToParent true requires a parent.
    View root = inflater.inflate(R.layout.wallpaper_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperListBinding bind(@NonNull View rootView) {
    // The order is wallpaperList, progressItem, noItemContainer, errorLayout. With all but
    // errorLayout present, id ends at R.id.errorLayout and the message names it.
    int id;
    missingId: {
      id = R.id.wallpaperList;
      RecyclerView wallpaperList = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperList == null) {
        break missingId;
      }

      id = R.id.progressItem;
      View progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.noItemContainer;
      View noItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (noItemContainer == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      View errorLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutView == null) {
        break missingId;
      }
      // The included layout's root view is wrapped in its own binding instead of being stored as a
      // View.
      ErrorStateBinding errorLayout = ErrorStateBinding.bind(errorLayoutView);

      // A root of any type other than FrameLayout throws ClassCastException at this cast.
      return new WallpaperListBinding((FrameLayout) rootView, wallpaperList, progressItem, noItemContainer, errorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
