/*
 * Binds the layout_recycler layout, rooted at a ConstraintLayout, to fields for its header texts,
 * frames, image and main list, plus a second group for a title, wallpaper list, progress image and
 * empty-state container. bind resolves seven views with ViewBindings lookups, then confirms with
 * findViewById that five more ids exist, and only then calls the private constructor. The
 * constructor receives the first seven directly and looks up the other five again itself, relying
 * on bind's check having passed. Two fields, included and noItemView, hold nested bindings for
 * sub-layouts rather than plain views.
 */
package app.databinding;

import android.widget.TextView;
import app.databinding.TitleSubtitleImageBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class FontRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottom;

  @NonNull
  public final TextViewCustomFont listTitle;

  @NonNull
  public final TextViewCustomFont subtitle;

  @NonNull
  public final FrameLayout scrollView;

  @NonNull
  public final TitleSubtitleImageBinding included;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView wallpaperList;

  @NonNull
  public final ImageView progressItem;

  @NonNull
  public final FrameLayout noItemContainer;

  @NonNull
  public final TitleSubtitleImageBinding noItemView;

  /**
   * Private and called only from bind, so every argument and all five extra ids have already been
   * found.
   */
  private FontRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bottom,
      @NonNull TextViewCustomFont listTitle, @NonNull TextViewCustomFont subtitle,
      @NonNull FrameLayout scrollView, @NonNull TitleSubtitleImageBinding included,
      @NonNull ImageView imageFirst, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.listTitle = listTitle;
    this.subtitle = subtitle;
    this.scrollView = scrollView;
    this.included = included;
    this.imageFirst = imageFirst;
    this.recyclerView = recyclerView;
    // These five lookups repeat ones bind has already verified, so each finds a view; a view of
    // the wrong type would throw ClassCastException on assignment.
    this.titleText = rootView.findViewById(R.id.titleText);
    this.wallpaperList = rootView.findViewById(R.id.wallpaperList);
    this.progressItem = rootView.findViewById(R.id.progressItem);
    this.noItemContainer = rootView.findViewById(R.id.noItemContainer);
    // The found view is wrapped in its own nested binding, the same way included is built in bind.
    this.noItemView = TitleSubtitleImageBinding.bind(rootView.findViewById(R.id.noItemView));
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only guides layout parameters unless
    // attachToParent adds the root below.
    View root = inflater.inflate(R.layout.layout_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom;
      FrameLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextViewCustomFont listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextViewCustomFont subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      FrameLayout scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The nested binding for included is built as soon as its view is found, before image_first
      // and recycler_view are checked.
      TitleSubtitleImageBinding binding_included = TitleSubtitleImageBinding.bind(included);

      id = R.id.image_first;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The loop reuses id, so a failure here reports the exact extra id that was absent; for
      // example, a missing progressItem breaks with id equal to R.id.progressItem after titleText
      // and wallpaperList have passed.
      for (int extraId : new int[] {R.id.titleText, R.id.wallpaperList, R.id.progressItem,
          R.id.noItemContainer, R.id.noItemView}) {
        id = extraId;
        if (rootView.findViewById(id) == null) {
          break missingId;
        }
      }

      // Construction needs a ConstraintLayout root, or the cast throws.
      return new FontRecyclerBinding((ConstraintLayout) rootView, bottom, listTitle, subtitle,
          scrollView, binding_included, imageFirst, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
