/*
 * Gives typed access to a settings page holding four SwitchView toggles, a seek bar slider, a
 * SettingsItem, leading and trailing icons, two frames and six text views. Only bind exists, so
 * the caller supplies an inflated tree whose root is a ConstraintLayout. bind runs sixteen lookups
 * by raw resource id, stops at the first one that is absent and throws with that id's resource
 * name. Otherwise every field is filled, so no field of a returned binding is null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.SettingsItem;
import com.pritebex.fastlauncher.settings.custom.SwitchView;

public final class SettingsPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameBox;

  @NonNull
  public final FrameLayout frameLeadingDot;

  @NonNull
  public final ImageView iconLeading;

  @NonNull
  public final AppCompatImageView iconTrailing;

  @NonNull
  public final SettingsItem settingsItem;

  @NonNull
  public final AppCompatSeekBar slider;

  @NonNull
  public final SwitchView switch1;

  @NonNull
  public final SwitchView switch2;

  @NonNull
  public final SwitchView switch3;

  @NonNull
  public final SwitchView switch4;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtEnd;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtTitleExtra;

  @NonNull
  public final TextView txtValue;

  /**
   * Stores the references without checks; being private, it is reached only from bind, after all
   * sixteen lookups have succeeded.
   */
  private SettingsPageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameBox,
      @NonNull FrameLayout frameLeadingDot, @NonNull ImageView iconLeading,
      @NonNull AppCompatImageView iconTrailing, @NonNull SettingsItem settingsItem,
      @NonNull AppCompatSeekBar slider, @NonNull SwitchView switch1, @NonNull SwitchView switch2,
      @NonNull SwitchView switch3, @NonNull SwitchView switch4, @NonNull TextView title,
      @NonNull TextView txtDescription, @NonNull TextView txtEnd, @NonNull TextView txtTitle,
      @NonNull TextView txtTitleExtra, @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.frameBox = frameBox;
    this.frameLeadingDot = frameLeadingDot;
    this.iconLeading = iconLeading;
    this.iconTrailing = iconTrailing;
    this.settingsItem = settingsItem;
    this.slider = slider;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.title = title;
    this.txtDescription = txtDescription;
    this.txtEnd = txtEnd;
    this.txtTitle = txtTitle;
    this.txtTitleExtra = txtTitleExtra;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPageBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported.
    int id;
    missingId: {
      // Lookup order here runs from title to settingsItem and differs from the field order, so
      // this order decides which missing view is named.
      id = 2131427568;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131427579;
      FrameLayout frameBox = ViewBindings.findChildViewById(rootView, id);
      if (frameBox == null) {
        break missingId;
      }

      id = 2131427600;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = 2131427651;
      ImageView iconLeading = ViewBindings.findChildViewById(rootView, id);
      if (iconLeading == null) {
        break missingId;
      }

      id = 2131428035;
      // switch1 to switch4 are looked up under four separate ids and typed as the project's
      // SwitchView; a view of another class under any of them fails with ClassCastException.
      SwitchView switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = 2131428036;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = 2131428098;
      SwitchView switch2 = ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = 2131428099;
      TextView txtTitleExtra = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleExtra == null) {
        break missingId;
      }

      id = 2131428147;
      AppCompatImageView iconTrailing = ViewBindings.findChildViewById(rootView, id);
      if (iconTrailing == null) {
        break missingId;
      }

      id = 2131428148;
      FrameLayout frameLeadingDot = ViewBindings.findChildViewById(rootView, id);
      if (frameLeadingDot == null) {
        break missingId;
      }

      id = 2131428150;
      // The slider is typed as the AppCompat seek bar, so callers get its progress API without a
      // cast.
      AppCompatSeekBar slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = 2131428151;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      id = 2131428939;
      SwitchView switch3 = ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      id = 2131428941;
      SwitchView switch4 = ViewBindings.findChildViewById(rootView, id);
      if (switch4 == null) {
        break missingId;
      }

      id = 2131428989;
      TextView txtEnd = ViewBindings.findChildViewById(rootView, id);
      if (txtEnd == null) {
        break missingId;
      }

      id = 2131429180;
      // settingsItem is the last check; reaching the return below means all sixteen views were
      // found.
      SettingsItem settingsItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsItem == null) {
        break missingId;
      }

      // Arguments follow the constructor's field order, not the lookup order above.
      return new SettingsPageBinding((ConstraintLayout) rootView, frameBox, frameLeadingDot,
          iconLeading, iconTrailing, settingsItem, slider, switch1, switch2, switch3, switch4,
          title, txtDescription, txtEnd, txtTitle, txtTitleExtra, txtValue);
    }
    // For example, if every lookup through slider succeeds but txtValue is absent, id holds
    // txtValue's id and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
