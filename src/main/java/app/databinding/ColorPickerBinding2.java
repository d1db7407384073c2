/*
 * Binds the layout_color_picker layout, whose root is a CardView, to typed fields for its ok and
 * cancel actions, colour picker, lightness slider, hex text field, label and title. inflate
 * creates the tree and defers to bind. bind looks up seven ids in turn and calls the private
 * constructor only once all are found; otherwise it throws, naming the first id that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.LightnessSlider;

public final class ColorPickerBinding2 implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextViewCustomFont actionOk;

  @NonNull
  public final TextViewCustomFont actionCancel;

  @NonNull
  public final ColorPickerView colorPicker;

  @NonNull
  public final EditText hexEditText;

  @NonNull
  public final TextViewCustomFont tvtLabel;

  @NonNull
  public final TextViewCustomFont title;

  @NonNull
  public final LightnessSlider lightnessSlider;

  /**
   * Only bind reaches this constructor, so every argument has been checked non-null beforehand.
   */
  private ColorPickerBinding2(@NonNull CardView rootView, @NonNull TextViewCustomFont actionOk,
      @NonNull TextViewCustomFont actionCancel, @NonNull ColorPickerView colorPicker,
      @NonNull EditText hexEditText, @NonNull TextViewCustomFont tvtLabel,
      @NonNull TextViewCustomFont title, @NonNull LightnessSlider lightnessSlider) {
    this.rootView = rootView;
    this.actionOk = actionOk;
    this.actionCancel = actionCancel;
    this.colorPicker = colorPicker;
    this.hexEditText = hexEditText;
    this.tvtLabel = tvtLabel;
    this.title = title;
    this.lightnessSlider = lightnessSlider;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, when given, only informs layout
    // parameters, and attaching happens through addView and only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.layout_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerBinding2 bind(@NonNull View rootView) {
    int id;
    // Checks run in field order, starting with action_ok; if both action_ok and title were absent,
    // the error would report action_ok, because the first break wins.
    missingId: {
      id = R.id.action_ok;
      // If a view with this id exists but is not the expected type, the assignment from the
      // generic lookup throws ClassCastException instead of taking the missing-id path.
      TextViewCustomFont actionOk = ViewBindings.findChildViewById(rootView, id);
      if (actionOk == null) {
        break missingId;
      }

      id = R.id.action_cancel;
      TextViewCustomFont actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.color_picker;
      ColorPickerView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.hex_edit_text;
      EditText hexEditText = ViewBindings.findChildViewById(rootView, id);
      if (hexEditText == null) {
        break missingId;
      }

      id = R.id.tvt_label;
      TextViewCustomFont tvtLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvtLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextViewCustomFont title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.lightness_slider;
      LightnessSlider lightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (lightnessSlider == null) {
        break missingId;
      }

      // The root must itself be a CardView for this cast to succeed.
      return new ColorPickerBinding2((CardView) rootView, actionOk, actionCancel, colorPicker,
          hexEditText, tvtLabel, title, lightnessSlider);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
