/*
 * Produces a binding whose fields are the nine required children of the activity_scanner layout,
 * under a FrameLayout root. inflate only creates the tree and hands it to bind, and bind does all
 * the validation. It looks up each ID in declaration order, then either constructs the binding or
 * raises a NullPointerException naming the first absent ID. The resulting object is immutable and
 * does nothing beyond handing out these views.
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
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.R;
import com.pritebex.smartsearch.scanner.QrOverlayView;

/**
 * Binds the scanner screen: camera preview, barcode overlay, torch and close buttons, and the
 * result card with its text, copy, clear and URL row.
 */
public final class ActivityScannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PreviewView previewView;

  /**
   * Typed as QrOverlayView; any other class under this ID makes bind throw ClassCastException.
   */
  @NonNull
  public final QrOverlayView resultCollector;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView flashlightButton;

  @NonNull
  public final CardView resultCard;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final LinearLayout urlLayout;

  @NonNull
  public final ImageView copyButton;

  @NonNull
  public final ImageView clearButton;

  /**
   * Private, so a binding can only come from bind with the root and all nine children non-null.
   */
  private ActivityScannerBinding(@NonNull FrameLayout rootView, @NonNull PreviewView previewView,
      @NonNull QrOverlayView resultCollector, @NonNull ImageView closeButton,
      @NonNull ImageView flashlightButton, @NonNull CardView resultCard,
      @NonNull TextView resultText, @NonNull LinearLayout urlLayout,
      @NonNull ImageView copyButton, @NonNull ImageView clearButton) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.resultCollector = resultCollector;
    this.closeButton = closeButton;
    this.flashlightButton = flashlightButton;
    this.resultCard = resultCard;
    this.resultText = resultText;
    this.urlLayout = urlLayout;
    this.copyButton = copyButton;
    this.clearButton = clearButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach because it would then return the parent, not the scanner
    // root. Attaching happens below instead, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScannerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID, so any break jumps out with id set to the missing view,
    // and the lookups past it are skipped.
    missingId: {
      id = R.id.previewView;
      // PreviewView comes from the CameraX view library; this lookup only checks that it is
      // present and of that class, without starting any camera.
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }
      id = R.id.resultCollector;
      QrOverlayView resultCollector = ViewBindings.findChildViewById(rootView, id);
      if (resultCollector == null) {
        break missingId;
      }
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.flashlightButton;
      ImageView flashlightButton = ViewBindings.findChildViewById(rootView, id);
      if (flashlightButton == null) {
        break missingId;
      }
      id = R.id.resultCard;
      // The result card and the views after it must be present in the layout at bind time, whether
      // or not they are visible.
      CardView resultCard = ViewBindings.findChildViewById(rootView, id);
      if (resultCard == null) {
        break missingId;
      }
      id = R.id.resultText;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }
      id = R.id.urlLayout;
      LinearLayout urlLayout = ViewBindings.findChildViewById(rootView, id);
      if (urlLayout == null) {
        break missingId;
      }
      id = R.id.copyButton;
      ImageView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }
      id = R.id.clearButton;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }
      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new ActivityScannerBinding((FrameLayout) rootView, previewView, resultCollector,
          closeButton, flashlightButton, resultCard, resultText, urlLayout, copyButton, clearButton);
    }
    // Example: a layout missing both copyButton and clearButton yields a message with copyButton's
    // full resource name, because copyButton is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
