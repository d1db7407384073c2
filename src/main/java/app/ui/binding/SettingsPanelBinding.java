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
 * Holds the root and eleven child views of one inflated layout. Instances come only from bind,
 * which checks every child first, so no field is ever null.
 */
public final class SettingsPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextViewCustomFont titleText;

  @NonNull
  public final TextViewCustomFont subtitleText;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final ConstraintLayout headerRow;

  @NonNull
  public final ConstraintLayout contentRow;

  @NonNull
  public final TextViewCustomFont footerText;

  @NonNull
  public final ImageView closeButton;

  private SettingsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView badge, @NonNull TextViewCustomFont titleText,
      @NonNull TextViewCustomFont subtitleText, @NonNull View divider,
      @NonNull ImageView leadingIcon, @NonNull ImageView trailingIcon,
      @NonNull ConstraintLayout headerRow, @NonNull ConstraintLayout contentRow,
      @NonNull TextViewCustomFont footerText, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.badge = badge;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
    this.headerRow = headerRow;
    this.contentRow = contentRow;
    this.footerText = footerText;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets LayoutInflater build layout params from it without
    // adding the view. Attaching happens separately below.
    View root = inflater.inflate(2131624241, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    int id;
    // Any missing child jumps straight out of this labeled block to the error below. id still
    // holds the ID that failed, so the message names that view.
    missingId: {
      id = 2131427570;
      // Children are checked in this order and the first missing one is reported. Later ones are
      // not looked up.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131427668;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131427765;
      TextViewCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131427841;
      TextViewCustomFont subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // ListItemActionBinding, ShapeableCardBinding and SearchHistoryBinding also bind this ID, so
      // renaming it in resources affects all four.
      id = 2131427871;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131428123;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = 2131428129;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = 2131428252;
      ConstraintLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = 2131428255;
      ConstraintLayout contentRow = ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = 2131428668;
      TextViewCustomFont footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131428880;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new SettingsPanelBinding((ConstraintLayout) rootView, avatar, badge, titleText,
          subtitleText, divider, leadingIcon, trailingIcon, headerRow, contentRow, footerText,
          closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
