/*
 * Binds an options panel with a ConstraintLayout root holding two text views and a frame
 * container. It is used on its own through inflate and as the body part of ListItemBinding, which
 * calls bind on an already-found child view. On both paths bind resolves continueBtn, goToSetting
 * and nativeAdFrame in that order.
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

public final class TextOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView continueBtn;

  @NonNull
  public final TextView goToSetting;

  @NonNull
  public final FrameLayout nativeAdFrame;

  private TextOptionsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView continueBtn, @NonNull TextView goToSetting, @NonNull FrameLayout nativeAdFrame) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
    this.goToSetting = goToSetting;
    this.nativeAdFrame = nativeAdFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, when given, only supplies layout params during inflation. Attachment happens
    // afterwards through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.text_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextOptionsBinding bind(@NonNull View rootView) {
    // When called from ListItemBinding.bind, rootView is that layout's body child. A failure here
    // names this layout's missing id and stops the outer bind before its remaining lookups.
    int id;
    missingId: {
      id = R.id.continueBtn;
      TextView continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.goToSetting;
      TextView goToSetting = ViewBindings.findChildViewById(rootView, id);
      if (goToSetting == null) {
        break missingId;
      }

      id = R.id.nativeAdFrame;
      // Checked last, so its absence is reported only when both text views were found.
      FrameLayout nativeAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdFrame == null) {
        break missingId;
      }

      // The root cast runs after the three lookups. A root that is not a ConstraintLayout fails
      // with ClassCastException.
      return new TextOptionsBinding((ConstraintLayout) rootView, continueBtn, goToSetting, nativeAdFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
