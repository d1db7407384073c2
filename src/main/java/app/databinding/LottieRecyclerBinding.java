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
import com.pritebex.fastlauncher.R;

public final class LottieRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  private LottieRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack, @NonNull ImageView btnShare, @NonNull RecyclerView recyclerView, @NonNull TextView apply, @NonNull ImageView progressItem, @NonNull FrameLayout noItemContainer, @NonNull RetryBinding layoutError, @NonNull FrameLayout bannerAdsContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.recyclerView = recyclerView;
    this.apply = apply;
    this.progressItem = progressItem;
    this.noItemContainer = noItemContainer;
    this.layoutError = layoutError;
    this.bannerAdsContainer = bannerAdsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.lottie_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.apply;
      TextView apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.progressItem;
      ImageView progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.noItemContainer;
      FrameLayout noItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (noItemContainer == null) {
        break missingId;
      }

      id = R.id.layoutError;
      View layoutErrorView = ViewBindings.findChildViewById(rootView, id);
      if (layoutErrorView == null) {
        break missingId;
      }
      RetryBinding layoutError = RetryBinding.bind(layoutErrorView);

      id = R.id.bannerAdsContainer;
      FrameLayout bannerAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdsContainer == null) {
        break missingId;
      }

      return new LottieRecyclerBinding((ConstraintLayout) rootView, btnBack, btnShare, recyclerView, apply, progressItem, noItemContainer, layoutError, bannerAdsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
