package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.pritebex.fastlauncher.R;
import databinding.EmptyStateBinding;

public final class LottieListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyStateBinding topBar;

  @NonNull
  public final FrameLayout contentPanel;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final RetryBinding section;

  @NonNull
  public final ImageView progressItem;

  @NonNull
  public final FrameLayout nativeBannerContainer;

  @NonNull
  public final LottieAnimationView successAnim;

  private LottieListBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyStateBinding topBar, @NonNull FrameLayout contentPanel, @NonNull RecyclerView list, @NonNull TextView applyButton, @NonNull ImageView btnShare, @NonNull FrameLayout errorContainer, @NonNull RetryBinding section, @NonNull ImageView progressItem, @NonNull FrameLayout nativeBannerContainer, @NonNull LottieAnimationView successAnim) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.contentPanel = contentPanel;
    this.list = list;
    this.applyButton = applyButton;
    this.btnShare = btnShare;
    this.errorContainer = errorContainer;
    this.section = section;
    this.progressItem = progressItem;
    this.nativeBannerContainer = nativeBannerContainer;
    this.successAnim = successAnim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.lottie_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topBar;
      View topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }
      EmptyStateBinding topBar = EmptyStateBinding.bind(topBarView);

      id = R.id.contentPanel;
      FrameLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.applyButton;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.section;
      View sectionView = ViewBindings.findChildViewById(rootView, id);
      if (sectionView == null) {
        break missingId;
      }
      RetryBinding section = RetryBinding.bind(sectionView);

      id = R.id.progressItem;
      ImageView progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.nativeBannerContainer;
      FrameLayout nativeBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeBannerContainer == null) {
        break missingId;
      }

      id = R.id.successAnim;
      LottieAnimationView successAnim = ViewBindings.findChildViewById(rootView, id);
      if (successAnim == null) {
        break missingId;
      }

      return new LottieListBinding((ConstraintLayout) rootView, topBar, contentPanel, list, applyButton, btnShare, errorContainer, section, progressItem, nativeBannerContainer, successAnim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
