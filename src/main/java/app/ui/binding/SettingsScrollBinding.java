package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.custom.CheckedSettingsItem;

public final class SettingsScrollBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedSettingsItem configDegreeC;

  @NonNull
  public final CheckedSettingsItem configDegreeF;

  @NonNull
  public final CheckedSettingsItem configIntervalHour;

  @NonNull
  public final CheckedSettingsItem configInterval3Hour;

  @NonNull
  public final CheckedSettingsItem configInterval6Hour;

  @NonNull
  public final CheckedSettingsItem configInterval9Hour;

  @NonNull
  public final CheckedSettingsItem configInterval12Hour;

  @NonNull
  public final CheckedSettingsItem configIntervalDay;

  private SettingsScrollBinding(@NonNull LinearLayout rootView, @NonNull CheckedSettingsItem configDegreeC, @NonNull CheckedSettingsItem configDegreeF, @NonNull CheckedSettingsItem configIntervalHour, @NonNull CheckedSettingsItem configInterval3Hour, @NonNull CheckedSettingsItem configInterval6Hour, @NonNull CheckedSettingsItem configInterval9Hour, @NonNull CheckedSettingsItem configInterval12Hour, @NonNull CheckedSettingsItem configIntervalDay) {
    this.rootView = rootView;
    this.configDegreeC = configDegreeC;
    this.configDegreeF = configDegreeF;
    this.configIntervalHour = configIntervalHour;
    this.configInterval3Hour = configInterval3Hour;
    this.configInterval6Hour = configInterval6Hour;
    this.configInterval9Hour = configInterval9Hour;
    this.configInterval12Hour = configInterval12Hour;
    this.configIntervalDay = configIntervalDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsScrollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.configDegreeC;
      CheckedSettingsItem configDegreeC = ViewBindings.findChildViewById(rootView, id);
      if (configDegreeC == null) {
        break missingId;
      }

      id = R.id.configDegreeF;
      CheckedSettingsItem configDegreeF = ViewBindings.findChildViewById(rootView, id);
      if (configDegreeF == null) {
        break missingId;
      }

      id = R.id.configIntervalHour;
      CheckedSettingsItem configIntervalHour = ViewBindings.findChildViewById(rootView, id);
      if (configIntervalHour == null) {
        break missingId;
      }

      id = R.id.configInterval3Hour;
      CheckedSettingsItem configInterval3Hour = ViewBindings.findChildViewById(rootView, id);
      if (configInterval3Hour == null) {
        break missingId;
      }

      id = R.id.configInterval6Hour;
      CheckedSettingsItem configInterval6Hour = ViewBindings.findChildViewById(rootView, id);
      if (configInterval6Hour == null) {
        break missingId;
      }

      id = R.id.configInterval9Hour;
      CheckedSettingsItem configInterval9Hour = ViewBindings.findChildViewById(rootView, id);
      if (configInterval9Hour == null) {
        break missingId;
      }

      id = R.id.configInterval12Hour;
      CheckedSettingsItem configInterval12Hour = ViewBindings.findChildViewById(rootView, id);
      if (configInterval12Hour == null) {
        break missingId;
      }

      id = R.id.configIntervalDay;
      CheckedSettingsItem configIntervalDay = ViewBindings.findChildViewById(rootView, id);
      if (configIntervalDay == null) {
        break missingId;
      }

      return new SettingsScrollBinding((LinearLayout) rootView, configDegreeC, configDegreeF, configIntervalHour, configInterval3Hour, configInterval6Hour, configInterval9Hour, configInterval12Hour, configIntervalDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
