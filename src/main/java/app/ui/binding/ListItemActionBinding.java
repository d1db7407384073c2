package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Binds a separator, a check icon and a value text. Fields are final and set only through bind.
 */
public final class ListItemActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatImageView checkIcon;

  @NonNull
  public final TextViewCustomFont valueText;

  private ListItemActionBinding(@NonNull ConstraintLayout rootView, @NonNull View separator,
      @NonNull AppCompatImageView checkIcon, @NonNull TextViewCustomFont valueText) {
    this.rootView = rootView;
    this.separator = separator;
    this.checkIcon = checkIcon;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624282, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // SettingsPanelBinding, ShapeableCardBinding and SearchHistoryBinding share this ID. It is
      // typed as plain View here, so a view of any type under it passes.
      id = 2131427871;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131428638;
      // The found view is cast to AppCompatImageView, so a view of another type under this ID
      // throws ClassCastException here.
      AppCompatImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = 2131428643;
      TextViewCustomFont valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ListItemActionBinding((ConstraintLayout) rootView, separator, checkIcon,
          valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
