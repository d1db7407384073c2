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

import com.google.android.material.imageview.ShapeableImageView;
import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Binding whose avatar is a Material ShapeableImageView. bind checks five children before
 * constructing, so each field is non-null.
 */
public final class ShapeableCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextViewCustomFont primaryText;

  @NonNull
  public final TextViewCustomFont secondaryText;

  private ShapeableCardBinding(@NonNull ConstraintLayout rootView, @NonNull View backgroundView,
      @NonNull ShapeableImageView avatarImage, @NonNull ImageView statusIcon,
      @NonNull TextViewCustomFont primaryText, @NonNull TextViewCustomFont secondaryText) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.avatarImage = avatarImage;
    this.statusIcon = statusIcon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapeableCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent without attaching to it. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(2131624307, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShapeableCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Same ID as divider in SettingsPanelBinding and separator in ListItemActionBinding. It is
      // typed as plain View, so any view type is accepted.
      id = 2131427871;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // Checks run in declaration order. The first null stops the lookups, and id then names that
      // view in the exception.
      id = 2131428162;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131428163;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = 2131428567;
      TextViewCustomFont primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      // Same ID as clearText in SearchHistoryBinding.
      id = 2131429016;
      TextViewCustomFont secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new ShapeableCardBinding((ConstraintLayout) rootView, backgroundView, avatarImage,
          statusIcon, primaryText, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
