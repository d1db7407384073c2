package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.custom.SettingsItem;
import com.pritebex.fastlauncher.settings.custom.SwitchView;

public final class SettingsPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout iconPreviewContainer;

  @NonNull
  public final ImageView iconPreview;

  @NonNull
  public final TextView iconLabel;

  @NonNull
  public final TextView iconSizeText;

  @NonNull
  public final SeekBar iconSizeSeekBar;

  @NonNull
  public final TextView resetIconSizeButton;

  @NonNull
  public final SwitchView autoArrangeSwitch;

  @NonNull
  public final SwitchView blurSwitch;

  @NonNull
  public final SwitchView flexibleTextSwitch;

  @NonNull
  public final SwitchView fullScreenSwitch;

  @NonNull
  public final SettingsItem workspaceTransitionRow;

  @NonNull
  public final FrameLayout bannerAdFrame;

  private SettingsPageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout iconPreviewContainer, @NonNull ImageView iconPreview, @NonNull TextView iconLabel, @NonNull TextView iconSizeText, @NonNull SeekBar iconSizeSeekBar, @NonNull TextView resetIconSizeButton, @NonNull SwitchView autoArrangeSwitch, @NonNull SwitchView blurSwitch, @NonNull SwitchView flexibleTextSwitch, @NonNull SwitchView fullScreenSwitch, @NonNull SettingsItem workspaceTransitionRow, @NonNull FrameLayout bannerAdFrame) {
    this.rootView = rootView;
    this.iconPreviewContainer = iconPreviewContainer;
    this.iconPreview = iconPreview;
    this.iconLabel = iconLabel;
    this.iconSizeText = iconSizeText;
    this.iconSizeSeekBar = iconSizeSeekBar;
    this.resetIconSizeButton = resetIconSizeButton;
    this.autoArrangeSwitch = autoArrangeSwitch;
    this.blurSwitch = blurSwitch;
    this.flexibleTextSwitch = flexibleTextSwitch;
    this.fullScreenSwitch = fullScreenSwitch;
    this.workspaceTransitionRow = workspaceTransitionRow;
    this.bannerAdFrame = bannerAdFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iconPreviewContainer;
      FrameLayout iconPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconPreviewContainer == null) {
        break missingId;
      }

      id = R.id.iconPreview;
      ImageView iconPreview = ViewBindings.findChildViewById(rootView, id);
      if (iconPreview == null) {
        break missingId;
      }

      id = R.id.iconLabel;
      TextView iconLabel = ViewBindings.findChildViewById(rootView, id);
      if (iconLabel == null) {
        break missingId;
      }

      id = R.id.iconSizeText;
      TextView iconSizeText = ViewBindings.findChildViewById(rootView, id);
      if (iconSizeText == null) {
        break missingId;
      }

      id = R.id.iconSizeSeekBar;
      SeekBar iconSizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (iconSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.resetIconSizeButton;
      TextView resetIconSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (resetIconSizeButton == null) {
        break missingId;
      }

      id = R.id.autoArrangeSwitch;
      SwitchView autoArrangeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoArrangeSwitch == null) {
        break missingId;
      }

      id = R.id.blurSwitch;
      SwitchView blurSwitch = ViewBindings.findChildViewById(rootView, id);
      if (blurSwitch == null) {
        break missingId;
      }

      id = R.id.flexibleTextSwitch;
      SwitchView flexibleTextSwitch = ViewBindings.findChildViewById(rootView, id);
      if (flexibleTextSwitch == null) {
        break missingId;
      }

      id = R.id.fullScreenSwitch;
      SwitchView fullScreenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenSwitch == null) {
        break missingId;
      }

      id = R.id.workspaceTransitionRow;
      SettingsItem workspaceTransitionRow = ViewBindings.findChildViewById(rootView, id);
      if (workspaceTransitionRow == null) {
        break missingId;
      }

      id = R.id.bannerAdFrame;
      FrameLayout bannerAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdFrame == null) {
        break missingId;
      }

      return new SettingsPageBinding((LinearLayout) rootView, iconPreviewContainer, iconPreview, iconLabel, iconSizeText, iconSizeSeekBar, resetIconSizeButton, autoArrangeSwitch, blurSwitch, flexibleTextSwitch, fullScreenSwitch, workspaceTransitionRow, bannerAdFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
