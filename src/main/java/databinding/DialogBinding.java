/*
 * Binds the dialog_input layout under a LinearLayout root. It holds title and content text, an
 * EditText, OK and cancel buttons as TextViews, and two plain divider views. Both inflate
 * overloads lead to bind, which looks up all seven IDs in order and either builds the binding or
 * throws naming the first missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final EditText dialogInput;

  /**
   * Held as a plain View, so any view class under divider_top is accepted.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final TextView cancelButton;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private DialogBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView contentText, @NonNull EditText dialogInput, @NonNull View dividerTop, @NonNull TextView okButton, @NonNull View dividerBottom, @NonNull TextView cancelButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentText = contentText;
    this.dialogInput = dialogInput;
    this.dividerTop = dividerTop;
    this.okButton = okButton;
    this.dividerBottom = dividerBottom;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the inflater returns this layout's root rather than the parent. With
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID of the current lookup, so a break reports exactly that view, and nothing
    // after it is searched.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.dialog_input;
      // The EditText type is enforced by the cast at assignment, so a plain TextView under
      // dialog_input throws ClassCastException instead of reaching the null check.
      EditText dialogInput = ViewBindings.findChildViewById(rootView, id);
      if (dialogInput == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.ok_button;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      return new DialogBinding((LinearLayout) rootView, titleText, contentText, dialogInput, dividerTop, okButton, dividerBottom, cancelButton);
    }
    // Example: without ok_button, the search stops after divider_top and the message ends with the
    // resource name of ok_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
