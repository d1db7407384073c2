package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.custom.SettingsItem;

public final class SettingsBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdsSectionBinding adsSection;

  @NonNull
  public final SettingsItem setDefaultRow;

  @NonNull
  public final SettingsItem generalRow;

  @NonNull
  public final SettingsItem launcherRow;

  @NonNull
  public final SettingsItem themeRow;

  @NonNull
  public final SettingsItem wallpaperRow;

  @NonNull
  public final SettingsItem iconPackRow;

  @NonNull
  public final SettingsItem changeIconRow;

  @NonNull
  public final SettingsItem changeNameRow;

  @NonNull
  public final SettingsItem appsLibRow;

  @NonNull
  public final SettingsItem hiddenAppRow;

  @NonNull
  public final SettingsItem weatherRow;

  @NonNull
  public final SettingsItem notificationRow;

  @NonNull
  public final SettingsItem languageRow;

  @NonNull
  public final SettingsItem downloadRow;

  @NonNull
  public final SettingsItem rateRow;

  @NonNull
  public final SettingsItem mailRow;

  @NonNull
  public final SettingsItem policyRow;

  @NonNull
  public final TextView versionText;

  private SettingsBinding2(@NonNull LinearLayout rootView, @NonNull AdsSectionBinding adsSection, @NonNull SettingsItem setDefaultRow, @NonNull SettingsItem generalRow, @NonNull SettingsItem launcherRow, @NonNull SettingsItem themeRow, @NonNull SettingsItem wallpaperRow, @NonNull SettingsItem iconPackRow, @NonNull SettingsItem changeIconRow, @NonNull SettingsItem changeNameRow, @NonNull SettingsItem appsLibRow, @NonNull SettingsItem hiddenAppRow, @NonNull SettingsItem weatherRow, @NonNull SettingsItem notificationRow, @NonNull SettingsItem languageRow, @NonNull SettingsItem downloadRow, @NonNull SettingsItem rateRow, @NonNull SettingsItem mailRow, @NonNull SettingsItem policyRow, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.adsSection = adsSection;
    this.setDefaultRow = setDefaultRow;
    this.generalRow = generalRow;
    this.launcherRow = launcherRow;
    this.themeRow = themeRow;
    this.wallpaperRow = wallpaperRow;
    this.iconPackRow = iconPackRow;
    this.changeIconRow = changeIconRow;
    this.changeNameRow = changeNameRow;
    this.appsLibRow = appsLibRow;
    this.hiddenAppRow = hiddenAppRow;
    this.weatherRow = weatherRow;
    this.notificationRow = notificationRow;
    this.languageRow = languageRow;
    this.downloadRow = downloadRow;
    this.rateRow = rateRow;
    this.mailRow = mailRow;
    this.policyRow = policyRow;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adsSection;
      View adsSectionView = ViewBindings.findChildViewById(rootView, id);
      if (adsSectionView == null) {
        break missingId;
      }
      AdsSectionBinding adsSection = AdsSectionBinding.bind(adsSectionView);

      id = R.id.setDefaultRow;
      SettingsItem setDefaultRow = ViewBindings.findChildViewById(rootView, id);
      if (setDefaultRow == null) {
        break missingId;
      }

      id = R.id.generalRow;
      SettingsItem generalRow = ViewBindings.findChildViewById(rootView, id);
      if (generalRow == null) {
        break missingId;
      }

      id = R.id.launcherRow;
      SettingsItem launcherRow = ViewBindings.findChildViewById(rootView, id);
      if (launcherRow == null) {
        break missingId;
      }

      id = R.id.themeRow;
      SettingsItem themeRow = ViewBindings.findChildViewById(rootView, id);
      if (themeRow == null) {
        break missingId;
      }

      id = R.id.wallpaperRow;
      SettingsItem wallpaperRow = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperRow == null) {
        break missingId;
      }

      id = R.id.iconPackRow;
      SettingsItem iconPackRow = ViewBindings.findChildViewById(rootView, id);
      if (iconPackRow == null) {
        break missingId;
      }

      id = R.id.changeIconRow;
      SettingsItem changeIconRow = ViewBindings.findChildViewById(rootView, id);
      if (changeIconRow == null) {
        break missingId;
      }

      id = R.id.changeNameRow;
      SettingsItem changeNameRow = ViewBindings.findChildViewById(rootView, id);
      if (changeNameRow == null) {
        break missingId;
      }

      id = R.id.appsLibRow;
      SettingsItem appsLibRow = ViewBindings.findChildViewById(rootView, id);
      if (appsLibRow == null) {
        break missingId;
      }

      id = R.id.hiddenAppRow;
      SettingsItem hiddenAppRow = ViewBindings.findChildViewById(rootView, id);
      if (hiddenAppRow == null) {
        break missingId;
      }

      id = R.id.weatherRow;
      SettingsItem weatherRow = ViewBindings.findChildViewById(rootView, id);
      if (weatherRow == null) {
        break missingId;
      }

      id = R.id.notificationRow;
      SettingsItem notificationRow = ViewBindings.findChildViewById(rootView, id);
      if (notificationRow == null) {
        break missingId;
      }

      id = R.id.languageRow;
      SettingsItem languageRow = ViewBindings.findChildViewById(rootView, id);
      if (languageRow == null) {
        break missingId;
      }

      id = R.id.downloadRow;
      SettingsItem downloadRow = ViewBindings.findChildViewById(rootView, id);
      if (downloadRow == null) {
        break missingId;
      }

      id = R.id.rateRow;
      SettingsItem rateRow = ViewBindings.findChildViewById(rootView, id);
      if (rateRow == null) {
        break missingId;
      }

      id = R.id.mailRow;
      SettingsItem mailRow = ViewBindings.findChildViewById(rootView, id);
      if (mailRow == null) {
        break missingId;
      }

      id = R.id.policyRow;
      SettingsItem policyRow = ViewBindings.findChildViewById(rootView, id);
      if (policyRow == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new SettingsBinding2((LinearLayout) rootView, adsSection, setDefaultRow, generalRow, launcherRow, themeRow, wallpaperRow, iconPackRow, changeIconRow, changeNameRow, appsLibRow, hiddenAppRow, weatherRow, notificationRow, languageRow, downloadRow, rateRow, mailRow, policyRow, versionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
