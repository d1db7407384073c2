/*
 * Binds a preview layout with a ConstraintLayout root holding a header sub-layout, a confirm text
 * view and a frame container. inflate creates the view and passes it to bind. bind checks the
 * children in the order header, confirm button, frame, and throws naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class PreviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HeaderBinding headerBinding;

  @NonNull
  public final TextView confirmBtn;

  /**
   * The generic lookup casts on assignment, so a view with this id that is not a FrameLayout
   * throws ClassCastException rather than yielding null.
   */
  @NonNull
  public final FrameLayout adFrame;

  private PreviewItemBinding(@NonNull ConstraintLayout rootView, @NonNull HeaderBinding headerBinding, @NonNull TextView confirmBtn, @NonNull FrameLayout adFrame) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.confirmBtn = confirmBtn;
    this.adFrame = adFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params during inflation only. Attachment happens through addView
   * afterwards, so attachToParent with a null parent throws NullPointerException.
   */
  @NonNull
  public static PreviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.preview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headerBinding;
      View headerBindingView = ViewBindings.findChildViewById(rootView, id);
      if (headerBindingView == null) {
        break missingId;
      }
      // The header child is handed to HeaderBinding.bind as soon as it is found, before the
      // remaining lookups run.
      HeaderBinding headerBinding = HeaderBinding.bind(headerBindingView);

      id = R.id.confirmBtn;
      TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.adFrame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      return new PreviewItemBinding((ConstraintLayout) rootView, headerBinding, confirmBtn, adFrame);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, a missing confirm button leaves id at R.id.confirmBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
