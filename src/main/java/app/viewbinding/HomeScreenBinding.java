/*
 * Binds the home_screen layout, whose ConstraintLayout root holds text views, frames, a bottom
 * navigation view, a tab view and two included sub-layouts. bind checks nine children in a fixed
 * order and wraps the sidebar include in a SidebarBinding. It then passes them to the constructor,
 * which finds four more views itself with findViewById. The root view serves as both rootView and
 * contentLayout. A missing checked child makes bind throw a NullPointerException naming the first
 * absent id.
 */
package app.viewbinding;

import app.viewbinding.BottomSelectionBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.lanrivio.common.viewlib.view.BottomNavView;
import com.lanrivio.common.viewlib.view.GalleryTimeTabView;

public final class HomeScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final BottomNavView bottomNav;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final TextViewCustomFont hintText;

  @NonNull
  public final TextViewCustomFont titleText;

  /**
   * A nested binding for the included sidebar layout rather than a plain view, so its own children
   * are reached through this field.
   */
  @NonNull
  public final SidebarBinding sidebarInclude;

  @NonNull
  public final GalleryTimeTabView galleryTimeTab;

  @NonNull
  public final TextViewCustomFont footerText;

  @NonNull
  public final ConstraintLayout constraintTabView;

  @NonNull
  public final GalleryTimeTabView tabView;

  @NonNull
  public final BottomSelectionBinding bottomSelection;

  @NonNull
  public final FrameLayout bannerAdsContainer;

  private HomeScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull BottomNavView bottomNav,
      @NonNull FrameLayout contentFrame, @NonNull LinearLayout actionBar,
      @NonNull FrameLayout overlayFrame, @NonNull TextViewCustomFont hintText,
      @NonNull TextViewCustomFont titleText, @NonNull SidebarBinding sidebarInclude,
      @NonNull GalleryTimeTabView galleryTimeTab, @NonNull TextViewCustomFont footerText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.bottomNav = bottomNav;
    this.contentFrame = contentFrame;
    this.actionBar = actionBar;
    this.overlayFrame = overlayFrame;
    this.hintText = hintText;
    this.titleText = titleText;
    this.sidebarInclude = sidebarInclude;
    this.galleryTimeTab = galleryTimeTab;
    this.footerText = footerText;
    // These four views are looked up by findViewById on the root during construction, outside the
    // checks in bind, so no missing-id message covers them. bottomSelection is wrapped by passing
    // the found view to BottomSelectionBinding.bind.
    this.constraintTabView = rootView.findViewById(R.id.constraintTabView);
    this.tabView = rootView.findViewById(R.id.tabView);
    this.bottomSelection = BottomSelectionBinding.bind(rootView.findViewById(R.id.bottomSelection));
    this.bannerAdsContainer = rootView.findViewById(R.id.bannerAdsContainer);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind sees the new root before it joins any parent. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The lookup order is titleText, contentFrame, bottomNav, sidebarInclude, actionBar,
      // overlayFrame, hintText, galleryTimeTab, footerText, which is not the order of the fields.
      // For example, if both hintText and titleText are missing, the exception names titleText.
      id = R.id.titleText;
      TextViewCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.sidebarInclude;
      View sidebarInclude = ViewBindings.findChildViewById(rootView, id);
      if (sidebarInclude == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, so a failure inside SidebarBinding.bind comes
      // out of this method before actionBar and the later views are checked.
      SidebarBinding binding_sidebarInclude = SidebarBinding.bind(sidebarInclude);

      id = R.id.actionBar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // contentLayout is the root itself, not a looked-up child, so it needs no null check and
      // cannot be the id in the error message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.overlayFrame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextViewCustomFont hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.galleryTimeTab;
      GalleryTimeTabView galleryTimeTab = ViewBindings.findChildViewById(rootView, id);
      if (galleryTimeTab == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextViewCustomFont footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Every checked child is non-null when this line runs. The root cast needs a
      // ConstraintLayout, and the constructor then runs its own four findViewById lookups.
      return new HomeScreenBinding((ConstraintLayout) rootView, contentLayout, bottomNav,
          contentFrame, actionBar, overlayFrame, hintText, titleText, binding_sidebarInclude,
          galleryTimeTab, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
