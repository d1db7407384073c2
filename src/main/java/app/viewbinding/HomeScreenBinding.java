package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.view.BottomNavView;
import com.lanrivio.common.viewlib.view.GalleryTimeTabView;
import com.pritebex.fastlauncher.R;

public final class HomeScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintTabView;

  @NonNull
  public final GalleryTimeTabView tabView;

  @NonNull
  public final BottomNavView bottomNav;

  @NonNull
  public final BottomSelectionBinding bottomSelection;

  @NonNull
  public final FrameLayout bannerAdsContainer;

  private HomeScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout constraintTabView, @NonNull GalleryTimeTabView tabView, @NonNull BottomNavView bottomNav, @NonNull BottomSelectionBinding bottomSelection, @NonNull FrameLayout bannerAdsContainer) {
    this.rootView = rootView;
    this.constraintTabView = constraintTabView;
    this.tabView = tabView;
    this.bottomNav = bottomNav;
    this.bottomSelection = bottomSelection;
    this.bannerAdsContainer = bannerAdsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.constraintTabView;
      ConstraintLayout constraintTabView = ViewBindings.findChildViewById(rootView, id);
      if (constraintTabView == null) {
        break missingId;
      }

      id = R.id.tabView;
      GalleryTimeTabView tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.bottomSelection;
      View bottomSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSelectionView == null) {
        break missingId;
      }
      BottomSelectionBinding bottomSelection = BottomSelectionBinding.bind(bottomSelectionView);

      id = R.id.bannerAdsContainer;
      FrameLayout bannerAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdsContainer == null) {
        break missingId;
      }

      return new HomeScreenBinding((ConstraintLayout) rootView, constraintTabView, tabView, bottomNav, bottomSelection, bannerAdsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
