/*
 * Binds a layout with a LinearLayout root holding a header sub-layout, a RadioGroup, five
 * RadioButtons and a frame container. bind resolves these eight children in declaration order and
 * builds the object only if all exist. The inflate overloads create the view and pass it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class RadioOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding headerBinding;

  /**
   * optionGroup and the five buttons are each looked up from the root. The code itself therefore
   * does not require the buttons to sit inside optionGroup.
   */
  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final RadioButton rbOption1;

  @NonNull
  public final RadioButton rbOption2;

  @NonNull
  public final RadioButton rbOption3;

  @NonNull
  public final RadioButton rbOption4;

  @NonNull
  public final RadioButton rbOption5;

  @NonNull
  public final FrameLayout adFrame;

  private RadioOptionsBinding(@NonNull LinearLayout rootView, @NonNull HeaderBinding headerBinding, @NonNull RadioGroup optionGroup, @NonNull RadioButton rbOption1, @NonNull RadioButton rbOption2, @NonNull RadioButton rbOption3, @NonNull RadioButton rbOption4, @NonNull RadioButton rbOption5, @NonNull FrameLayout adFrame) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.optionGroup = optionGroup;
    this.rbOption1 = rbOption1;
    this.rbOption2 = rbOption2;
    this.rbOption3 = rbOption3;
    this.rbOption4 = rbOption4;
    this.rbOption5 = rbOption5;
    this.adFrame = adFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so the inflater returns the layout's own root, which bind
    // casts. The manual addView then requires a non-null parent.
    View root = inflater.inflate(R.layout.radio_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioOptionsBinding bind(@NonNull View rootView) {
    // id holds the most recently requested id. Every lookup is preceded by its assignment and
    // followed by its null check, so after a break id is exactly the one that failed. Example:
    // header, group, rbOption1 and rbOption2 are found, rbOption3 is absent, and the message names
    // R.id.rbOption3.
    int id;
    missingId: {
      id = R.id.headerBinding;
      View headerBindingView = ViewBindings.findChildViewById(rootView, id);
      if (headerBindingView == null) {
        break missingId;
      }
      HeaderBinding headerBinding = HeaderBinding.bind(headerBindingView);

      id = R.id.optionGroup;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      // The buttons are checked strictly one to five. Only the first missing one is reported, even
      // if several are absent.
      id = R.id.rbOption1;
      RadioButton rbOption1 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption1 == null) {
        break missingId;
      }

      id = R.id.rbOption2;
      RadioButton rbOption2 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption2 == null) {
        break missingId;
      }

      id = R.id.rbOption3;
      RadioButton rbOption3 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption3 == null) {
        break missingId;
      }

      id = R.id.rbOption4;
      RadioButton rbOption4 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption4 == null) {
        break missingId;
      }

      id = R.id.rbOption5;
      RadioButton rbOption5 = ViewBindings.findChildViewById(rootView, id);
      if (rbOption5 == null) {
        break missingId;
      }

      // adFrame is checked last, so a layout missing it passes every radio lookup before failing.
      id = R.id.adFrame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      // The root cast comes after all lookups. A root that is not a LinearLayout throws
      // ClassCastException only once every child is present.
      return new RadioOptionsBinding((LinearLayout) rootView, headerBinding, optionGroup, rbOption1, rbOption2, rbOption3, rbOption4, rbOption5, adFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
