/*
 * Binds the alarm_detail layout, exposing thirteen required views from its ConstraintLayout root
 * as typed public fields, among them two Wheel3DView pickers, an ExtendedEditText, an
 * IOSSwitchView and a FrameLayout. inflate builds the view tree and hands its root to bind. bind
 * looks up every child in a fixed order and returns a binding only when all are present; otherwise
 * it throws with the name of the first missing ID. Callers that already hold an inflated tree, for
 * example one a framework inflated, call bind directly.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.ExtendedEditText;
import com.lanrivio.common.viewlib.view.IOSSwitchView;
import com.lanrivio.common.viewlib.view.wheel.Wheel3DView;
import com.pritebex.fastlauncher.R;

public final class AlarmDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final Wheel3DView hourPicker;

  @NonNull
  public final Wheel3DView minutePicker;

  @NonNull
  public final ExtendedEditText labelText;

  @NonNull
  public final LinearLayout repeatLayout;

  @NonNull
  public final TextView repeatText;

  @NonNull
  public final LinearLayout soundLayout;

  @NonNull
  public final TextView soundText;

  @NonNull
  public final IOSSwitchView snoozeSwitch;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final FrameLayout adFrame;

  /**
   * Called only from bind once every lookup has returned a view, so every field of a binding is
   * set and non-null.
   */
  private AlarmDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton, @NonNull TextView titleText, @NonNull TextView saveButton, @NonNull Wheel3DView hourPicker, @NonNull Wheel3DView minutePicker, @NonNull ExtendedEditText labelText, @NonNull LinearLayout repeatLayout, @NonNull TextView repeatText, @NonNull LinearLayout soundLayout, @NonNull TextView soundText, @NonNull IOSSwitchView snoozeSwitch, @NonNull TextView deleteButton, @NonNull FrameLayout adFrame) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.saveButton = saveButton;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.labelText = labelText;
    this.repeatLayout = repeatLayout;
    this.repeatText = repeatText;
    this.soundLayout = soundLayout;
    this.soundText = soundText;
    this.snoozeSwitch = snoozeSwitch;
    this.deleteButton = deleteButton;
    this.adFrame = adFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching; the root then has no layout params
    // from a container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the alarm_detail root itself;
    // parent, when given, only decides the root's layout params.
    View root = inflater.inflate(R.layout.alarm_detail, parent, false);
    // attachToParent true with a null parent fails on addView, so a parent is required in that
    // case; the view is added before bind, which does not change what bind finds.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup and left unchanged on a null result, so breaking out of this
    // block carries the ID of the first child that is missing, in the order below.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.hourPicker;
      // findChildViewById searches the views under rootView and casts the match to the declared
      // type; a view with this ID but of another class throws ClassCastException at this
      // assignment rather than taking the missing-ID path.
      Wheel3DView hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.minutePicker;
      Wheel3DView minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.labelText;
      ExtendedEditText labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.repeatLayout;
      LinearLayout repeatLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeatLayout == null) {
        break missingId;
      }

      id = R.id.repeatText;
      TextView repeatText = ViewBindings.findChildViewById(rootView, id);
      if (repeatText == null) {
        break missingId;
      }

      id = R.id.soundLayout;
      LinearLayout soundLayout = ViewBindings.findChildViewById(rootView, id);
      if (soundLayout == null) {
        break missingId;
      }

      id = R.id.soundText;
      TextView soundText = ViewBindings.findChildViewById(rootView, id);
      if (soundText == null) {
        break missingId;
      }

      id = R.id.snoozeSwitch;
      IOSSwitchView snoozeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (snoozeSwitch == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.adFrame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      // All thirteen lookups succeeded; the cast requires the layout root to be a
      // ConstraintLayout.
      return new AlarmDetailBinding((ConstraintLayout) rootView, closeButton, titleText, saveButton, hourPicker, minutePicker, labelText, repeatLayout, repeatText, soundLayout, soundText, snoozeSwitch, deleteButton, adFrame);
    }
    // Only a break leads here; the ID is turned into its resource name so the message says which
    // view the layout lacks, and it is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
