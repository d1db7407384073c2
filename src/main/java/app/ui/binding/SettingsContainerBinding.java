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

public final class SettingsContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final SettingsScrollBinding settingsScroll;

  private SettingsContainerBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding titleBar, @NonNull SettingsScrollBinding settingsScroll) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.settingsScroll = settingsScroll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleBar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

      id = R.id.settingsScroll;
      View settingsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollView == null) {
        break missingId;
      }
      SettingsScrollBinding settingsScroll = SettingsScrollBinding.bind(settingsScrollView);

      return new SettingsContainerBinding((LinearLayout) rootView, titleBar, settingsScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
