/*
 * Gives typed access to the views of the activity_clock layout, whose root must be a LinearLayout.
 * Both inflate overloads lead to bind. bind looks up each required child ID in a fixed order, then
 * either builds an immutable binding or throws naming the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.view.BottomNavView;

/**
 * Holds the views of R.layout.activity_clock: top ad frame, the tab content, the bottom banner
 * and the tab bar. bind fills every field or throws.
 */
public final class ActivityClockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final FrameLayout bannerAdsContainer;

  @NonNull
  public final BottomNavView bottomNav;

  /**
   * Private, so each instance comes from bind after every view has been found non-null.
   */
  private ActivityClockBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adFrame, @NonNull FrameLayout contentLayout, @NonNull FrameLayout bannerAdsContainer, @NonNull BottomNavView bottomNav) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.contentLayout = contentLayout;
    this.bannerAdsContainer = bannerAdsContainer;
    this.bottomNav = bottomNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because with true the inflater returns the parent instead of the new
    // root, and bind would then search the wrong view. The parent still supplies layout
    // parameters, and attaching happens by hand below.
    View root = inflater.inflate(R.layout.activity_clock, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClockBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before the lookup, so a break leaves id at the first missing
    // ID. If adFrame and bottomNav are both absent, only adFrame is reported.
    missingId: {
      id = R.id.adFrame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.bannerAdsContainer;
      FrameLayout bannerAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdsContainer == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view passed to bind is not a LinearLayout.
      return new ActivityClockBinding((LinearLayout) rootView, adFrame, contentLayout, bannerAdsContainer, bottomNav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
