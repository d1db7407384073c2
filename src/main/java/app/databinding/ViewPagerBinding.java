/*
 * Binds the layout_view_pager layout, rooted at a ConstraintLayout, to its title, containers,
 * images, frames, ViewPager2, footer and an included sub-layout. It also holds a second group for
 * title text, tabs, bottom bar, share button, loading, progress, error and retry views. Both
 * inflate overloads end in bind, which checks eleven ids in a fixed order and passes those views
 * to the private constructor. The constructor then fills the eight remaining fields itself with
 * findViewById on the root.
 */
package app.databinding;

import com.google.android.material.tabs.TabLayout;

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
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class ViewPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewCustomFont centerTitle;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final FrameLayout frameTwo;

  /**
   * Nested binding for the included sub-layout, built in bind from the view with the included id.
   */
  @NonNull
  public final TitleSubtitleImageBinding included;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TabLayout tabLayout;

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

  /**
   * Only bind calls this, passing the eleven checked views; the eight fields set at the end are
   * not part of that check.
   */
  private ViewPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextViewCustomFont centerTitle, @NonNull LinearLayout container,
      @NonNull ImageView topImage, @NonNull FrameLayout frameOne, @NonNull TextView subtitle,
      @NonNull FrameLayout frameTwo, @NonNull TitleSubtitleImageBinding included,
      @NonNull ImageView imageFirst, @NonNull ImageView imageThird,
      @NonNull ViewPager2 viewPager, @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.centerTitle = centerTitle;
    this.container = container;
    this.topImage = topImage;
    this.frameOne = frameOne;
    this.subtitle = subtitle;
    this.frameTwo = frameTwo;
    this.included = included;
    this.imageFirst = imageFirst;
    this.imageThird = imageThird;
    this.viewPager = viewPager;
    this.footerLayout = footerLayout;
    // Each of these lookups searches the root and all its descendants and assigns the result as it
    // is found; an existing view of another type throws ClassCastException on assignment.
    this.titleText = rootView.findViewById(R.id.titleText);
    this.tabLayout = rootView.findViewById(R.id.tabLayout);
    this.bottomLayout = rootView.findViewById(R.id.bottomLayout);
    this.btnShare = rootView.findViewById(R.id.btnShare);
    this.loadingView = rootView.findViewById(R.id.loadingView);
    this.progressItem = rootView.findViewById(R.id.progressItem);
    this.errorContainer = rootView.findViewById(R.id.errorContainer);
    this.retryProgressItem = rootView.findViewById(R.id.retryProgressItem);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the root detached, with no layout parameters
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; addView does it when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from center_title to footer_layout, and the first null breaks out; with
    // frame_two and view_pager both absent, the message names frame_two.
    missingId: {
      id = R.id.center_title;
      TextViewCustomFont centerTitle = ViewBindings.findChildViewById(rootView, id);
      if (centerTitle == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.frame_one;
      FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.frame_two;
      FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
      if (frameTwo == null) {
        break missingId;
      }

      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The included view is wrapped in its nested binding right away, before the image and pager
      // lookups.
      TitleSubtitleImageBinding binding_included = TitleSubtitleImageBinding.bind(included);

      id = R.id.image_first;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.image_third;
      ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Building the binding requires the root to be a ConstraintLayout.
      return new ViewPagerBinding((ConstraintLayout) rootView, centerTitle, container,
          topImage, frameOne, subtitle, frameTwo, binding_included, imageFirst, imageThird,
          viewPager, footerLayout);
    }
    // Converts the failing id into its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
