package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.lanrivio.common.viewlib.view.SelectListView;

/**
 * Holds the views of R.layout.pager_screen. bind either fills every field or throws, so callers
 * never check for null.
 */
public final class PagerScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final View divider;

  @NonNull
  public final SelectListView selectList;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final View separator;

  @NonNull
  public final FrameLayout startFrame;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final FrameLayout endFrame;

  @NonNull
  public final FrameLayout headerFrame;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final CachedNativeAd headerInclude;

  @NonNull
  public final TextViewCustomFont pageTitle;

  @NonNull
  public final TextViewCustomFont subtitleText;

  @NonNull
  public final ViewPager2 viewPager;

  private PagerScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout contentFrame,
      @NonNull View divider, @NonNull SelectListView selectList,
      @NonNull FrameLayout bottomFrame, @NonNull View separator,
      @NonNull FrameLayout startFrame, @NonNull ImageView iconImage,
      @NonNull FrameLayout endFrame, @NonNull FrameLayout headerFrame,
      @NonNull LinearLayout actionRow, @NonNull CachedNativeAd headerInclude,
      @NonNull TextViewCustomFont pageTitle, @NonNull TextViewCustomFont subtitleText,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.contentFrame = contentFrame;
    this.divider = divider;
    this.selectList = selectList;
    this.bottomFrame = bottomFrame;
    this.separator = separator;
    this.startFrame = startFrame;
    this.iconImage = iconImage;
    this.endFrame = endFrame;
    this.headerFrame = headerFrame;
    this.actionRow = actionRow;
    this.headerInclude = headerInclude;
    this.pageTitle = pageTitle;
    this.subtitleText = subtitleText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root, while parent still resolves its layout
    // params. A true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.pager_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerScreenBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // Only the first missing view in this order is reported, even when several are absent.
    missingId: {
      id = R.id.contentLayout;
      // Here contentLayout is looked up below the root, so it is a separate view from getRoot(),
      // and both are ConstraintLayouts.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.selectList;
      SelectListView selectList = ViewBindings.findChildViewById(rootView, id);
      if (selectList == null) {
        break missingId;
      }

      id = R.id.bottomFrame;
      FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.startFrame;
      FrameLayout startFrame = ViewBindings.findChildViewById(rootView, id);
      if (startFrame == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.endFrame;
      FrameLayout endFrame = ViewBindings.findChildViewById(rootView, id);
      if (endFrame == null) {
        break missingId;
      }

      id = R.id.headerFrame;
      FrameLayout headerFrame = ViewBindings.findChildViewById(rootView, id);
      if (headerFrame == null) {
        break missingId;
      }

      id = R.id.actionRow;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.headerInclude;
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // The included layout is bound from the found view. Later lookups run only if this call
      // returns.
      CachedNativeAd binding_headerInclude = CachedNativeAd.bind(headerInclude);

      id = R.id.pageTitle;
      TextViewCustomFont pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextViewCustomFont subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // contentFrame, bottomFrame, startFrame, endFrame and headerFrame are all FrameLayouts,
      // divider and separator are plain Views, and pageTitle and subtitleText share a type. A swap
      // among them compiles silently, so keep this order equal to the constructor's. A root that
      // is not a ConstraintLayout throws ClassCastException here.
      return new PagerScreenBinding((ConstraintLayout) rootView, contentLayout, contentFrame,
          divider, selectList, bottomFrame, separator, startFrame, iconImage, endFrame,
          headerFrame, actionRow, binding_headerInclude, pageTitle, subtitleText, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
