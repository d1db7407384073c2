package app.databinding;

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

import res.LayoutIds;
import res.ViewIds;

/**
 * Holds fourteen required views of the tabbed layout, including a TabLayout, a Barrier and a
 * ProgressBar. It has no nested bindings.
 */
public final class TabbedLayoutBinding implements H3.a_2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final FrameLayout bottomContainer;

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

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Parameter order differs from both field order and lookup order. bind breaks out on a null
   * progressBar before this call, so a binding from bind always has one.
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
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Fourteen lookups run in a fixed order starting at top_area. The first null leaves the block,
   * so the message names only that id, and later views are not fetched.
   */
  @NonNull
  public static TabbedLayoutBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      id = ViewIds.top_area;
      // content takes the view with id top_area, which must be a ConstraintLayout.
      ConstraintLayout content = (ConstraintLayout) H3.b_2.a(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.title_bar;
      // Field names do not follow ids here. header takes title_bar, while actions below takes the
      // view with id header.
      LinearLayout header = (LinearLayout) H3.b_2.a(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.logo;
      ImageView logo = (ImageView) H3.b_2.a(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = ViewIds.header_title;
      TextView titleText = (TextView) H3.b_2.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.progress_bar;
      ProgressBar progressBar = (ProgressBar) H3.b_2.a(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.header;
      LinearLayout actions = (LinearLayout) H3.b_2.a(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = ViewIds.top_frame;
      FrameLayout topContainer = (FrameLayout) H3.b_2.a(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = ViewIds.bottom_frame;
      FrameLayout bottomContainer = (FrameLayout) H3.b_2.a(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = ViewIds.barrier;
      // The Barrier is looked up and required like any other view. If it is absent, bind fails.
      Barrier barrier = (Barrier) H3.b_2.a(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.label_text;
      // subtitleText takes the view with id label_text.
      TextView subtitleText = (TextView) H3.b_2.a(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.tab_frame;
      FrameLayout tabContainer = (FrameLayout) H3.b_2.a(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = ViewIds.banner;
      ImageView banner = (ImageView) H3.b_2.a(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = ViewIds.animation_view;
      LottieAnimationView loadingAnimation = (LottieAnimationView) H3.b_2.a(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = ViewIds.tab_layout;
      TabLayout tabLayout = (TabLayout) H3.b_2.a(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter list, which matches neither lookup order nor
      // field order.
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
    // Passing false keeps the inflated root as the result. It is attached by hand only when asked.
    View root = inflater.inflate(LayoutIds.tabbed_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
