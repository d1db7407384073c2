/*
 * A view binding for the activity_onboarding layout. inflate inflates the layout, and bind looks
 * up each required child by ID. Only a complete set builds the binding, so every field is
 * non-null. The first missing view stops the lookup and throws with that view's resource name. The
 * included action page is wrapped in its own binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.airbnb.lottie.LottieAnimationView;
import com.hk.draberex.startpage.startpage.dotsindicator.SimpleDotsIndicator;
import com.pritebex.fastlauncher.R;
import databinding.ActionPageBinding;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The pager is the first lookup, so a layout missing it fails before any other view is checked.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final SimpleDotsIndicator indicator;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final CheckBox checkboxPolicy;

  @NonNull
  public final FrameLayout loadingView;

  /**
   * Views of the included page are reached through this nested binding.
   */
  @NonNull
  public final ActionPageBinding loadingActionPage;

  /**
   * Five ad frames follow, each a required view of its own.
   */
  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final FrameLayout adFrameFirst;

  @NonNull
  public final FrameLayout adFrameSecond;

  @NonNull
  public final FrameLayout adFrameThird;

  @NonNull
  public final FrameLayout adFrameFourth;

  @NonNull
  public final FrameLayout lottieContainer;

  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * Private, so instances come only from bind after every view is found.
   */
  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager, @NonNull SimpleDotsIndicator indicator, @NonNull TextView nextBtn, @NonNull TextView skipButton, @NonNull CheckBox checkboxPolicy, @NonNull FrameLayout loadingView, @NonNull ActionPageBinding loadingActionPage, @NonNull FrameLayout adFrame, @NonNull FrameLayout adFrameFirst, @NonNull FrameLayout adFrameSecond, @NonNull FrameLayout adFrameThird, @NonNull FrameLayout adFrameFourth, @NonNull FrameLayout lottieContainer, @NonNull LottieAnimationView lottieView) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.indicator = indicator;
    this.nextBtn = nextBtn;
    this.skipButton = skipButton;
    this.checkboxPolicy = checkboxPolicy;
    this.loadingView = loadingView;
    this.loadingActionPage = loadingActionPage;
    this.adFrame = adFrame;
    this.adFrameFirst = adFrameFirst;
    this.adFrameSecond = adFrameSecond;
    this.adFrameThird = adFrameThird;
    this.adFrameFourth = adFrameFourth;
    this.lottieContainer = lottieContainer;
    this.lottieView = lottieView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned without being attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached and added by hand, so bind gets the layout root; attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // id keeps the last ID tried, so after a break it names the missing view.
    int id;
    // Each lookup breaks out of this block at the first null. The return inside is reached only
    // when all views are found, and falling out of the block means failure.
    missingId: {
      id = R.id.view_pager;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.indicator;
      SimpleDotsIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.skip_button;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.checkbox_policy;
      CheckBox checkboxPolicy = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPolicy == null) {
        break missingId;
      }

      id = R.id.loading_view;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loading_action_page;
      // The included page is found as a plain View and then handed to ActionPageBinding.bind.
      View loadingActionPageView = ViewBindings.findChildViewById(rootView, id);
      if (loadingActionPageView == null) {
        break missingId;
      }
      ActionPageBinding loadingActionPage = ActionPageBinding.bind(loadingActionPageView);

      id = R.id.ad_frame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      // The ad frames are looked up in order from first to fourth, and each fails on its own ID.
      id = R.id.ad_frame_first;
      FrameLayout adFrameFirst = ViewBindings.findChildViewById(rootView, id);
      if (adFrameFirst == null) {
        break missingId;
      }

      id = R.id.ad_frame_second;
      FrameLayout adFrameSecond = ViewBindings.findChildViewById(rootView, id);
      if (adFrameSecond == null) {
        break missingId;
      }

      id = R.id.ad_frame_third;
      FrameLayout adFrameThird = ViewBindings.findChildViewById(rootView, id);
      if (adFrameThird == null) {
        break missingId;
      }

      id = R.id.ad_frame_fourth;
      FrameLayout adFrameFourth = ViewBindings.findChildViewById(rootView, id);
      if (adFrameFourth == null) {
        break missingId;
      }

      id = R.id.lottie_container;
      FrameLayout lottieContainer = ViewBindings.findChildViewById(rootView, id);
      if (lottieContainer == null) {
        break missingId;
      }

      // lottie_view is the last lookup; passing it means every view was found.
      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a ConstraintLayout.
      return new ActivityOnboardingBinding((ConstraintLayout) rootView, viewPager, indicator, nextBtn, skipButton, checkboxPolicy, loadingView, loadingActionPage, adFrame, adFrameFirst, adFrameSecond, adFrameThird, adFrameFourth, lottieContainer, lottieView);
    }
    // getResourceName gives the package:type/entry form. If checkbox_policy were absent, id would
    // still hold R.id.checkbox_policy and the message would end in :id/checkbox_policy.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers get either a full binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
