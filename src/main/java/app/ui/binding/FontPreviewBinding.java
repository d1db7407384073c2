package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Binding for a layout with a label and two icons. bind guarantees all three fields are non-null.
 */
public final class FontPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewCustomFont labelText;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView endIcon;

  private FontPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextViewCustomFont labelText, @NonNull ImageView startIcon,
      @NonNull ImageView endIcon) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from parent. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(2131624252, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last looked-up ID, so the exception names the first child that was missing.
    missingId: {
      // Same IDs as subtitleText, leadingIcon and trailingIcon in SettingsPanelBinding.
      id = 2131427841;
      TextViewCustomFont labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131428123;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = 2131428129;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      return new FontPreviewBinding((ConstraintLayout) rootView, labelText, startIcon, endIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
