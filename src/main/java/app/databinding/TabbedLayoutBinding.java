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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.pritebex.fastlauncher.R;

public final class TabbedLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TabLayout tabLayout;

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

  private TabbedLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout actions, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TabLayout tabLayout, @NonNull FrameLayout applyButton, @NonNull ImageView applyButtonIcon, @NonNull ProgressBar applyButtonProgress, @NonNull FrameLayout bannerAdsContainer, @NonNull FrameLayout loadingOverlay, @NonNull ImageView loadingView, @NonNull LottieAnimationView successAnim) {
    this.rootView = rootView;
    this.actions = actions;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.tabLayout = tabLayout;
    this.applyButton = applyButton;
    this.applyButtonIcon = applyButtonIcon;
    this.applyButtonProgress = applyButtonProgress;
    this.bannerAdsContainer = bannerAdsContainer;
    this.loadingOverlay = loadingOverlay;
    this.loadingView = loadingView;
    this.successAnim = successAnim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabbedLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tabbed_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabbedLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.applyButton;
      FrameLayout applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.applyButtonIcon;
      ImageView applyButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (applyButtonIcon == null) {
        break missingId;
      }

      id = R.id.applyButtonProgress;
      ProgressBar applyButtonProgress = ViewBindings.findChildViewById(rootView, id);
      if (applyButtonProgress == null) {
        break missingId;
      }

      id = R.id.bannerAdsContainer;
      FrameLayout bannerAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdsContainer == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.successAnim;
      LottieAnimationView successAnim = ViewBindings.findChildViewById(rootView, id);
      if (successAnim == null) {
        break missingId;
      }

      return new TabbedLayoutBinding((ConstraintLayout) rootView, actions, titleText, subtitleText, tabLayout, applyButton, applyButtonIcon, applyButtonProgress, bannerAdsContainer, loadingOverlay, loadingView, successAnim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
