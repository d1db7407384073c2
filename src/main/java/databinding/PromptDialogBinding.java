/*
 * Binds a prompt_dialog layout to typed fields. It is a LinearLayout with a title, body text,
 * confirm and later buttons built as FrameLayouts with separate caption TextViews, a btn_dont_ask
 * TextView and an image. Seven views are required, and bind throws on the first one it cannot
 * find. image alone is found inside the constructor instead of by bind, so the binding is created
 * whether or not that view exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class PromptDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView bodyText;

  /**
   * The confirm button is a FrameLayout container and its caption is the separate confirmText
   * view, so the tappable container and its text are different fields.
   */
  @NonNull
  public final FrameLayout btnConfirm;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final FrameLayout btnLater;

  @NonNull
  public final TextView laterText;

  @NonNull
  public final TextView btnDontAsk;

  @NonNull
  public final ImageView image;

  private PromptDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView bodyText, @NonNull FrameLayout btnConfirm, @NonNull TextView confirmText, @NonNull FrameLayout btnLater, @NonNull TextView laterText, @NonNull TextView btnDontAsk) {
    this.rootView = rootView;
    this.title = title;
    this.bodyText = bodyText;
    this.btnConfirm = btnConfirm;
    this.confirmText = confirmText;
    this.btnLater = btnLater;
    this.laterText = laterText;
    this.btnDontAsk = btnDontAsk;
    // image is looked up with findViewById on the root, which also checks the root itself. It is
    // not part of bind's required checks, so its absence never raises the missing-view error.
    this.image = rootView.findViewById(R.id.image);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.prompt_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptDialogBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in constructor-argument order. The first null breaks out with id still set to
    // that view's id.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      FrameLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.btn_later;
      FrameLayout btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.later_text;
      TextView laterText = ViewBindings.findChildViewById(rootView, id);
      if (laterText == null) {
        break missingId;
      }

      id = R.id.btn_dont_ask;
      TextView btnDontAsk = ViewBindings.findChildViewById(rootView, id);
      if (btnDontAsk == null) {
        break missingId;
      }

      return new PromptDialogBinding((LinearLayout) rootView, title, bodyText, btnConfirm, confirmText, btnLater, laterText, btnDontAsk);
    }
    // Turns the failing id into its resource name so the message names the view, for example one
    // ending in id/btn_later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
