/*
 * Holds typed references for the mixed_panel layout: an icon, three text views, a right-hand panel
 * and a text used as a watch-ad button, under a ConstraintLayout root. inflate creates the layout
 * and passes the root to bind. bind looks up the six children in order and returns the holder only
 * when all are present. Otherwise it throws with the resource name of the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class MixedPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final TextView btnWatchAd;

  /**
   * Argument order matches both the field declarations and the lookup order in bind, so the three
   * TextView arguments line up one to one.
   */
  private MixedPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView footerText, @NonNull LinearLayout rightPanel, @NonNull TextView btnWatchAd) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.rightPanel = rightPanel;
    this.btnWatchAd = btnWatchAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MixedPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MixedPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here; the addView below does, so a null parent with
    // attachToParent true is not allowed.
    View root = inflater.inflate(R.layout.mixed_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MixedPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run icon, titleText, subtitleText, footerText, rightPanel, btnWatchAd. If the
      // layout has all but footerText, id ends as R.id.footerText, and rightPanel and btnWatchAd
      // are never searched.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.rightPanel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.btnWatchAd;
      TextView btnWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchAd == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new MixedPanelBinding((ConstraintLayout) rootView, icon, titleText, subtitleText, footerText, rightPanel, btnWatchAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
