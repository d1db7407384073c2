/*
 * Holds typed references for the lottie_recycler layout: an animation, two RecyclerViews, several
 * frames, images and texts, and two nested bindings. bind checks eleven children by id and builds
 * the holder from them, or throws with the first missing id. The constructor stores those eleven
 * and then fetches eight more views straight from the root with findViewById. One of those eight
 * is wrapped in a RetryBinding. inflate always takes a parent and ends in bind.
 */
package app.databinding;

import app.databinding.RetryBinding;

import com.pritebex.fastlauncher.R;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;


public final class LottieRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout header;

  /**
   * Filled from the view with id thumbnail.
   */
  @NonNull
  public final ImageView icon;

  /**
   * Filled from main_list; the separate recyclerView field comes from the id recyclerView in the
   * constructor.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TitleSubtitleImageBinding section;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView apply;

  @NonNull
  public final ImageView progressItem;

  @NonNull
  public final FrameLayout noItemContainer;

  @NonNull
  public final RetryBinding layoutError;

  @NonNull
  public final FrameLayout bannerAdsContainer;


  /**
   * Arguments arrive as animation, titleText, header, container, icon, subtitleText, overlay,
   * section, badge, list. The call in bind must keep this order, since several neighbours share a
   * type and a swap would not fail to compile.
   */
  private LottieRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull TextView titleText,
      @NonNull LinearLayout header, @NonNull FrameLayout container,
      @NonNull ImageView icon, @NonNull TextView subtitleText, @NonNull FrameLayout overlay,
      @NonNull TitleSubtitleImageBinding section, @NonNull ImageView badge,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.animation = animation;
    this.container = container;
    this.header = header;
    this.icon = icon;
    this.list = list;
    this.overlay = overlay;
    this.subtitleText = subtitleText;
    this.section = section;
    this.titleText = titleText;
    this.badge = badge;

    // Unlike the eleven views passed in, these eight ids are not checked in bind; each field takes
    // the result of findViewById on the root, which also matches the root itself.
    this.btnBack = rootView.findViewById(R.id.btnBack);
    this.btnShare = rootView.findViewById(R.id.btnShare);
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.apply = rootView.findViewById(R.id.apply);
    this.progressItem = rootView.findViewById(R.id.progressItem);
    this.noItemContainer = rootView.findViewById(R.id.noItemContainer);
    // The layoutError lookup result is passed directly to RetryBinding.bind, so the nested binding
    // is made at construction time, not in bind.
    this.layoutError = RetryBinding.bind(rootView.findViewById(R.id.layoutError));
    this.bannerAdsContainer = rootView.findViewById(R.id.bannerAdsContainer);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieRecyclerBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      // Checks run title_text, header, top_frame, thumbnail, label_text, overlay_frame,
      // title_section, badge, main_list, animation_view. If badge is missing, id ends as
      // R.id.badge and main_list and animation_view are never searched.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.top_frame;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.overlay_frame;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.title_section;
      View section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }
      // Only the presence of title_section is checked; its inner views are resolved by
      // TitleSubtitleImageBinding.bind.
      TitleSubtitleImageBinding binding_section = TitleSubtitleImageBinding.bind(section);

        id = R.id.badge;
        ImageView badge = ViewBindings.findChildViewById(rootView, id);
        if (badge == null) {
          break missingId;
        }

        id = R.id.main_list;
        RecyclerView list = ViewBindings.findChildViewById(rootView, id);

        if (list == null) {
          break missingId;
        }

        id = R.id.animation_view;
        LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
        if (animation == null) {
          break missingId;
        }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LottieRecyclerBinding((ConstraintLayout) rootView, animation, titleText, header, container, icon,
          subtitleText,overlay,binding_section, badge, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LottieRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true; parent is required either way
    // and supplies the layout params.
    View root = inflater.inflate(R.layout.lottie_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
