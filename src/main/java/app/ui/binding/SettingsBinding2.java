/*
 * Binds an inflated settings screen with an OverScrollLayout root and exposes 22 children as final
 * fields: 17 settings rows, an ad title, two frame containers, the main page layout and a nested
 * card-item binding. bind looks up each child by id and returns the binding only after all of them
 * are found. The first absent child ends the search, and the method throws a NullPointerException
 * naming that child's resource. The set_home_page child is bound in turn through CardItemBinding.
 * Callers inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.launcher3.appsearch.OverScrollLayout;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.custom.SettingsItem;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsBinding2 implements ViewBinding {
  @NonNull
  private final OverScrollLayout rootView;

  @NonNull
  public final SettingsItem aboutApp;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final SettingsItem backup;

  @NonNull
  public final SettingsItem blurBackground;

  @NonNull
  public final SettingsItem customIcon;

  @NonNull
  public final SettingsItem customLayout;

  @NonNull
  public final FrameLayout frameAd;

  @NonNull
  public final SettingsItem homeSettings;

  @NonNull
  public final SettingsItem horizontalLayout;

  @NonNull
  public final SettingsItem iconStyle;

  @NonNull
  public final SettingsItem iconTheme;

  @NonNull
  public final SettingsItem lockApp;

  @NonNull
  public final LinearLayout mainPage;

  @NonNull
  public final SettingsItem privacyPolicy;

  @NonNull
  public final FrameLayout proContainer;

  @NonNull
  public final SettingsItem resetAll;

  @NonNull
  public final SettingsItem resetHome;

  @NonNull
  public final SettingsItem restore;

  /**
   * Holds a nested binding object built from the set_home_page child, not that child view itself.
   */
  @NonNull
  public final CardItemBinding setHomePage;

  @NonNull
  public final SettingsItem settingRating;

  @NonNull
  public final SettingsItem sharePro;

  @NonNull
  public final SettingsItem shareQrCode;

  /**
   * Private, so instances come only from bind, which supplies an argument only after its lookup
   * has succeeded.
   */
  private SettingsBinding2(@NonNull OverScrollLayout rootView, @NonNull SettingsItem aboutApp,
      @NonNull TextView adTitle, @NonNull SettingsItem backup, @NonNull SettingsItem blurBackground,
      @NonNull SettingsItem customIcon, @NonNull SettingsItem customLayout,
      @NonNull FrameLayout frameAd, @NonNull SettingsItem homeSettings,
      @NonNull SettingsItem horizontalLayout, @NonNull SettingsItem iconStyle,
      @NonNull SettingsItem iconTheme, @NonNull SettingsItem lockApp, @NonNull LinearLayout mainPage,
      @NonNull SettingsItem privacyPolicy, @NonNull FrameLayout proContainer,
      @NonNull SettingsItem resetAll, @NonNull SettingsItem resetHome, @NonNull SettingsItem restore,
      @NonNull CardItemBinding setHomePage, @NonNull SettingsItem settingRating,
      @NonNull SettingsItem sharePro, @NonNull SettingsItem shareQrCode) {
    this.rootView = rootView;
    this.aboutApp = aboutApp;
    this.adTitle = adTitle;
    this.backup = backup;
    this.blurBackground = blurBackground;
    this.customIcon = customIcon;
    this.customLayout = customLayout;
    this.frameAd = frameAd;
    this.homeSettings = homeSettings;
    this.horizontalLayout = horizontalLayout;
    this.iconStyle = iconStyle;
    this.iconTheme = iconTheme;
    this.lockApp = lockApp;
    this.mainPage = mainPage;
    this.privacyPolicy = privacyPolicy;
    this.proContainer = proContainer;
    this.resetAll = resetAll;
    this.resetHome = resetHome;
    this.restore = restore;
    this.setHomePage = setHomePage;
    this.settingRating = settingRating;
    this.sharePro = sharePro;
    this.shareQrCode = shareQrCode;
  }

  @Override
  @NonNull
  public OverScrollLayout getRoot() {
    return rootView;
  }

  /**
   * For example, if every child exists except resetHome, the 16 lookups before it succeed, the
   * search stops at resetHome, and the exception message gives resetHome's resource name.
   */
  @NonNull
  public static SettingsBinding2 bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that failed. The
    // lookups follow the same order as the constructor's parameters.
    missingId: {
      id = R.id.aboutApp;
      SettingsItem aboutApp = ViewBindings.findChildViewById(rootView, id);
      if (aboutApp == null) {
        break missingId;
      }

      id = R.id.adTitle;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.backup;
      SettingsItem backup = ViewBindings.findChildViewById(rootView, id);
      if (backup == null) {
        break missingId;
      }

      id = R.id.blurBackground;
      SettingsItem blurBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurBackground == null) {
        break missingId;
      }

      id = R.id.customIcon;
      SettingsItem customIcon = ViewBindings.findChildViewById(rootView, id);
      if (customIcon == null) {
        break missingId;
      }

      id = R.id.customLayout;
      SettingsItem customLayout = ViewBindings.findChildViewById(rootView, id);
      if (customLayout == null) {
        break missingId;
      }

      id = R.id.frameAd;
      FrameLayout frameAd = ViewBindings.findChildViewById(rootView, id);
      if (frameAd == null) {
        break missingId;
      }

      id = R.id.homeSettings;
      SettingsItem homeSettings = ViewBindings.findChildViewById(rootView, id);
      if (homeSettings == null) {
        break missingId;
      }

      id = R.id.horizontalLayout;
      SettingsItem horizontalLayout = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLayout == null) {
        break missingId;
      }

      id = R.id.iconStyle;
      SettingsItem iconStyle = ViewBindings.findChildViewById(rootView, id);
      if (iconStyle == null) {
        break missingId;
      }

      id = R.id.iconTheme;
      SettingsItem iconTheme = ViewBindings.findChildViewById(rootView, id);
      if (iconTheme == null) {
        break missingId;
      }

      id = R.id.lockApp;
      SettingsItem lockApp = ViewBindings.findChildViewById(rootView, id);
      if (lockApp == null) {
        break missingId;
      }

      // The resource id is main_page in snake case while the field is mainPage, so R.id.main_page
      // must stay in step with the layout if either is renamed.
      id = R.id.main_page;
      LinearLayout mainPage = ViewBindings.findChildViewById(rootView, id);
      if (mainPage == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      SettingsItem privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.proContainer;
      FrameLayout proContainer = ViewBindings.findChildViewById(rootView, id);
      if (proContainer == null) {
        break missingId;
      }

      id = R.id.resetAll;
      SettingsItem resetAll = ViewBindings.findChildViewById(rootView, id);
      if (resetAll == null) {
        break missingId;
      }

      id = R.id.resetHome;
      SettingsItem resetHome = ViewBindings.findChildViewById(rootView, id);
      if (resetHome == null) {
        break missingId;
      }

      id = R.id.restore;
      SettingsItem restore = ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      // This child is found as a plain View and handed to CardItemBinding.bind to build its own
      // binding. Any exception that call throws passes straight out of this method, in place of
      // the missing-id message below.
      id = R.id.set_home_page;
      View setHomePage = ViewBindings.findChildViewById(rootView, id);
      if (setHomePage == null) {
        break missingId;
      }
      CardItemBinding binding_setHomePage = CardItemBinding.bind(setHomePage);

      id = R.id.settingRating;
      SettingsItem settingRating = ViewBindings.findChildViewById(rootView, id);
      if (settingRating == null) {
        break missingId;
      }

      id = R.id.sharePro;
      SettingsItem sharePro = ViewBindings.findChildViewById(rootView, id);
      if (sharePro == null) {
        break missingId;
      }

      id = R.id.shareQrCode;
      SettingsItem shareQrCode = ViewBindings.findChildViewById(rootView, id);
      if (shareQrCode == null) {
        break missingId;
      }

      // The root must be an OverScrollLayout or this cast throws ClassCastException. All 22
      // children are passed in the constructor's parameter order.
      return new SettingsBinding2((OverScrollLayout) rootView, aboutApp, adTitle, backup,
          blurBackground, customIcon, customLayout, frameAd, homeSettings, horizontalLayout,
          iconStyle, iconTheme, lockApp, mainPage, privacyPolicy, proContainer, resetAll,
          resetHome, restore, binding_setHomePage, settingRating, sharePro, shareQrCode);
    }
    // getResourceName turns the numeric id into its resource name so the message says which child
    // is missing. It throws Resources.NotFoundException itself if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
