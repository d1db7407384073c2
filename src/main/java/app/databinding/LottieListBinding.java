/*
 * Holds typed references for the lottie_list layout, including two LottieAnimationViews, a
 * RecyclerView, several frames and images, and two nested bindings. bind resolves ten views
 * through findChildViewById and wraps two of them in TitleSubtitleImageBinding and
 * EmptyStateBinding. It then checks that seven more ids resolve from the root. The constructor
 * receives the first group as arguments and fetches the other seven itself with findViewById.
 * inflate always needs a parent and ends in bind.
 */
package app.databinding;

import databinding.EmptyStateBinding;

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


public final class LottieListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id animation_view.
   */
  @NonNull
  public final LottieAnimationView animation;

  /**
   * Filled from content_frame, not from an id named overlay.
   */
  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final EmptyStateBinding emptyState;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout footer;

  @NonNull
  public final TitleSubtitleImageBinding section;

  @NonNull
  public final ImageView badge;

  /**
   * Filled from the view with id top_area.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Built in the constructor by EmptyStateBinding.bind on the root's topBar view, separate from
   * emptyState, which comes from empty_state.
   */
  @NonNull
  public final EmptyStateBinding topBar;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final ImageView progressItem;

  @NonNull
  public final FrameLayout nativeBannerContainer;

  @NonNull
  public final LottieAnimationView successAnim;


  /**
   * Parameter order (animation, titleText, contentPanel, thumbnail, overlay, list, footer,
   * section, badge, emptyState) differs from the field declarations. The call in bind must follow
   * this list, or views of the same type, such as the two ImageViews, would be swapped silently.
   */
  private LottieListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull TextView titleText, @NonNull LinearLayout contentPanel, @NonNull ImageView thumbnail,
      @NonNull FrameLayout overlay, @NonNull RecyclerView list, @NonNull FrameLayout footer,
      @NonNull TitleSubtitleImageBinding section, @NonNull ImageView badge,
      @NonNull EmptyStateBinding emptyState) {
    this.rootView = rootView;
    this.animation = animation;
    this.overlay = overlay;
    this.contentPanel = contentPanel;
    this.emptyState = emptyState;
    this.list = list;
    this.footer = footer;
    this.section = section;
    this.badge = badge;
    this.titleText = titleText;
    this.thumbnail = thumbnail;
    // These seven are found with findViewById on the root. bind's loop makes the same calls first
    // and breaks on any null, so by the time construction runs, each of these ids has already
    // resolved to a view.
    this.topBar = EmptyStateBinding.bind(rootView.findViewById(R.id.topBar));
    this.applyButton = rootView.findViewById(R.id.applyButton);
    this.btnShare = rootView.findViewById(R.id.btnShare);
    this.errorContainer = rootView.findViewById(R.id.errorContainer);
    this.progressItem = rootView.findViewById(R.id.progressItem);
    this.nativeBannerContainer = rootView.findViewById(R.id.nativeBannerContainer);
    this.successAnim = rootView.findViewById(R.id.successAnim);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookup order is top_area, content_panel, thumbnail, content_frame, content_list, footer_frame,
   * title_section, badge, animation_view, empty_state, then the ids the constructor looks up
   * (topBar, applyButton, btnShare, errorContainer, progressItem, nativeBannerContainer,
   * successAnim). Only the first absent id is reported, and
   * later ones are never fetched.
   */
  @NonNull
  public static LottieListBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      id = R.id.top_area;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_panel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }
      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.content_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.footer_frame;
      FrameLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.title_section;
      View section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }
      // The child found at title_section is wrapped in its own binding; only its presence is
      // checked here, its inner views are left to TitleSubtitleImageBinding.
      TitleSubtitleImageBinding binding_section = TitleSubtitleImageBinding.bind(section);

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.empty_state;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // Wraps the empty_state child in EmptyStateBinding, imported from the databinding package,
      // not from app.databinding.
      EmptyStateBinding binding_emptyState = EmptyStateBinding.bind(emptyState);

      // Reusing id keeps the error message accurate for these ids too. If only btnShare is absent,
      // topBar and applyButton pass, id becomes R.id.btnShare, the loop breaks out of the block,
      // and the throw below names btnShare.
      for (int extraId : new int[] {R.id.topBar, R.id.applyButton, R.id.btnShare,
          R.id.errorContainer, R.id.progressItem, R.id.nativeBannerContainer, R.id.successAnim}) {
        id = extraId;
        if (rootView.findViewById(id) == null) {
          break missingId;
        }
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LottieListBinding((ConstraintLayout) rootView, animation, titleText, contentPanel, thumbnail, overlay,
          list, footer, binding_section, badge, binding_emptyState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LottieListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach; attaching depends only on attachToParent, and the non-null parent
    // always supplies layout params.
    View root = inflater.inflate(R.layout.lottie_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
