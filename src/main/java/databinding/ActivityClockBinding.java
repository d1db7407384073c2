package databinding;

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
import com.pritebex.fastlauncher.R;

public final class ActivityClockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ClockContentBinding contentLayout;

  @NonNull
  public final BottomNavView bottomNav;

  @NonNull
  public final FrameLayout bannerAdsContainer;

  @NonNull
  public final FrameLayout adFrame;

  private ActivityClockBinding(@NonNull ConstraintLayout rootView, @NonNull ClockContentBinding contentLayout, @NonNull BottomNavView bottomNav, @NonNull FrameLayout bannerAdsContainer, @NonNull FrameLayout adFrame) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.bottomNav = bottomNav;
    this.bannerAdsContainer = bannerAdsContainer;
    this.adFrame = adFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_clock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentLayout;
      View contentLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (contentLayoutView == null) {
        break missingId;
      }
      ClockContentBinding contentLayout = ClockContentBinding.bind(contentLayoutView);

      id = R.id.bottomNav;
      BottomNavView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.bannerAdsContainer;
      FrameLayout bannerAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdsContainer == null) {
        break missingId;
      }

      id = R.id.adFrame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      return new ActivityClockBinding((ConstraintLayout) rootView, contentLayout, bottomNav, bannerAdsContainer, adFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
