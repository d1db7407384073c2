/*
 * Holds typed references for the tabbed_layout screen: title bar, logo, texts, progress bar,
 * frames, a Barrier, a banner image, an animation and a TabLayout. bind checks fourteen children
 * by id, in an order unlike the field order, and passes them to the constructor. The constructor
 * then fetches seven more views from the root with findViewById. inflate always needs a parent and
 * ends in bind, which throws with the first missing id's name.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;


public final class TabbedLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  /**
   * Filled from the view whose id is header, while the header field below comes from title_bar.
   */
  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final FrameLayout bottomContainer;

  /**
   * A nested ConstraintLayout found under the id top_area, distinct from the root.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final FrameLayout tabContainer;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout topContainer;

  /**
   * A ConstraintLayout helper found by id like any other child; its position is computed by the
   * layout from the views it references, not set here.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout applyButton;

  @NonNull
  public final ImageView applyButtonIcon;

  @NonNull
  public final ProgressBar applyButtonProgress;

  @NonNull
  public final FrameLayout bannerAdsContainer;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final ImageView loadingView;

  @NonNull
  public final LottieAnimationView successAnim;


  /**
   * Parameters run loadingAnimation, actions, bottomContainer, content, tabContainer, banner,
   * header, logo, subtitleText, tabLayout, titleText, topContainer, barrier, progressBar. The call
   * in bind must keep this order, since LinearLayouts, FrameLayouts and ImageViews each appear
   * more than once.
   */
  private TabbedLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView loadingAnimation, @NonNull LinearLayout actions,
      @NonNull FrameLayout bottomContainer, @NonNull ConstraintLayout content,
      @NonNull FrameLayout tabContainer, @NonNull ImageView banner,
      @NonNull LinearLayout header, @NonNull ImageView logo, @NonNull TextView subtitleText,
      @NonNull TabLayout tabLayout, @NonNull TextView titleText,
      @NonNull FrameLayout topContainer, @NonNull Barrier barrier, ProgressBar progressBar) {
    this.rootView = rootView;
    this.loadingAnimation = loadingAnimation;
    this.actions = actions;
    this.bottomContainer = bottomContainer;
    this.content = content;
    this.tabContainer = tabContainer;
    this.banner = banner;
    this.header = header;
    this.logo = logo;
    this.subtitleText = subtitleText;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.topContainer = topContainer;
    this.barrier = barrier;
    this.progressBar = progressBar;
    // These seven ids are not among the fourteen checked in bind; each field takes whatever
    // findViewById on the root returns, a search that includes the root itself.
    this.applyButton = rootView.findViewById(R.id.applyButton);
    this.applyButtonIcon = rootView.findViewById(R.id.applyButtonIcon);
    this.applyButtonProgress = rootView.findViewById(R.id.applyButtonProgress);
    this.bannerAdsContainer = rootView.findViewById(R.id.bannerAdsContainer);
    this.loadingOverlay = rootView.findViewById(R.id.loadingOverlay);
    this.loadingView = rootView.findViewById(R.id.loadingView);
    this.successAnim = rootView.findViewById(R.id.successAnim);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedLayoutBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      // Lookup order is top_area, title_bar, logo, header_title, progress_bar, header, top_frame,
      // bottom_frame, barrier, label_text, tab_frame, banner, animation_view, tab_layout. For
      // example, if barrier is absent, id ends as R.id.barrier and the five ids after it are not
      // searched.
      id = R.id.top_area;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The id header fills actions, while header itself came from title_bar. Edits to either id
      // must keep these pairings.
      id = R.id.header;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.top_frame;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.bottom_frame;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tab_frame;
      FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.animation_view;
      // The view with id animation_view becomes loadingAnimation; successAnim is fetched
      // separately in the constructor.
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TabbedLayoutBinding((ConstraintLayout) rootView, loadingAnimation, actions,
          bottomContainer, content, tabContainer, banner, header, logo, subtitleText, tabLayout,
          titleText, topContainer, barrier, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TabbedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the root joins parent only when attachToParent is true, and parent
    // always supplies layout params.
    View root = inflater.inflate(R.layout.tabbed_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
