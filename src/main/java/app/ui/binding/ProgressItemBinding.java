/*
 * Binds the progress_item layout. bind checks the progress bar, the unit text and the full-size ad
 * frame in labeled-block style. The private constructor then fetches twenty-one further views
 * through required, so building a binding makes twenty-four lookups in total, and any absent view
 * aborts construction with a NullPointerException. Failures from bind and from required carry the
 * same message, naming the id that was not found. inflate only builds the tree and passes it to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView unit;

  @NonNull
  public final FrameLayout fullNativeAdFrame;

  /** The scanner dialogs' views (install, uninstall and optimize). */
  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ImageView appIconView;

  @NonNull
  public final TextView txtAppName;

  @NonNull
  public final TextView appNameView;

  @NonNull
  public final TextView txtAppInfo;

  @NonNull
  public final TextView txtAppVersion;

  @NonNull
  public final TextView containAdsText;

  @NonNull
  public final LinearLayout buttonAction;

  @NonNull
  public final TextView primaryAction;

  @NonNull
  public final TextView secondaryAction;

  @NonNull
  public final TextView infoButton;

  @NonNull
  public final TextView openButton;

  @NonNull
  public final TextView storeButton;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FrameLayout nativeAdFrame;

  /**
   * The first three references arrive already checked from bind; the rest are looked up here in
   * declaration order, so the first missing one among them is the one reported, and the throw
   * means no half-filled binding is ever returned.
   */
  private ProgressItemBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progress, @NonNull TextView unit, @NonNull FrameLayout fullNativeAdFrame) {
    this.rootView = rootView;
    this.progress = progress;
    this.unit = unit;
    this.fullNativeAdFrame = fullNativeAdFrame;
    this.txtTitle = required(rootView, R.id.txtTitle);
    this.titleText = required(rootView, R.id.titleText);
    this.progressBar = required(rootView, R.id.progressBar);
    this.txtProgress = required(rootView, R.id.txtProgress);
    this.imgIcon = required(rootView, R.id.imgIcon);
    this.imgAppIcon = required(rootView, R.id.imgAppIcon);
    this.appIconView = required(rootView, R.id.appIconView);
    this.txtAppName = required(rootView, R.id.txtAppName);
    this.appNameView = required(rootView, R.id.appNameView);
    this.txtAppInfo = required(rootView, R.id.txtAppInfo);
    this.txtAppVersion = required(rootView, R.id.txtAppVersion);
    this.containAdsText = required(rootView, R.id.containAdsText);
    this.buttonAction = required(rootView, R.id.buttonAction);
    this.primaryAction = required(rootView, R.id.primaryAction);
    this.secondaryAction = required(rootView, R.id.secondaryAction);
    this.infoButton = required(rootView, R.id.infoButton);
    this.openButton = required(rootView, R.id.openButton);
    this.storeButton = required(rootView, R.id.storeButton);
    this.btnDone = required(rootView, R.id.btnDone);
    this.btnClose = required(rootView, R.id.btnClose);
    this.nativeAdFrame = required(rootView, R.id.nativeAdFrame);
  }

  /**
   * T is inferred from the field being assigned, so the unchecked result is cast at that
   * assignment; a view whose class does not match the field's type fails there with
   * ClassCastException rather than inside this method.
   */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Same message shape as bind, so a missing view reads the same whether it was caught in bind
      // or in the constructor.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the item's own root for bind; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    int id;
    // Only the three views passed to the constructor are checked here; the other twenty-one are
    // verified inside the constructor.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.fullNativeAdFrame;
      FrameLayout fullNativeAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (fullNativeAdFrame == null) {
        break missingId;
      }

      // Even after these three lookups succeed, the constructor can still throw for any of its own
      // required lookups.
      return new ProgressItemBinding((ConstraintLayout) rootView, progress, unit, fullNativeAdFrame);
    }
    // Reached only through break; id holds whichever of progress, unit or fullNativeAdFrame was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
