package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.pritebex.fastlauncher.R;

public final class ViewPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final ImageView progressItem;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final ImageView retryProgressItem;

  @NonNull
  public final RetryBinding included;

  private ViewPagerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull LinearLayout bottomLayout, @NonNull ImageView btnShare, @NonNull FrameLayout loadingView, @NonNull ImageView progressItem, @NonNull FrameLayout errorContainer, @NonNull ImageView retryProgressItem, @NonNull RetryBinding included) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.bottomLayout = bottomLayout;
    this.btnShare = btnShare;
    this.loadingView = loadingView;
    this.progressItem = progressItem;
    this.errorContainer = errorContainer;
    this.retryProgressItem = retryProgressItem;
    this.included = included;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.progressItem;
      ImageView progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.retryProgressItem;
      ImageView retryProgressItem = ViewBindings.findChildViewById(rootView, id);
      if (retryProgressItem == null) {
        break missingId;
      }

      id = R.id.included;
      View includedView = ViewBindings.findChildViewById(rootView, id);
      if (includedView == null) {
        break missingId;
      }
      RetryBinding included = RetryBinding.bind(includedView);

      return new ViewPagerBinding((ConstraintLayout) rootView, titleText, tabLayout, viewPager, bottomLayout, btnShare, loadingView, progressItem, errorContainer, retryProgressItem, included);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
