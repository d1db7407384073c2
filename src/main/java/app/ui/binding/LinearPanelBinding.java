/*
 * Binds a panel layout made of a nested title bar, a content LinearLayout, five text views and a
 * FrameLayout for a banner ad, all under a ConstraintLayout root. bind walks eight lookups in
 * order inside a labeled block, turns the header subtree into its own TitleBarBinding on the way,
 * and exits to a single throw on the first missing ID. Both inflate overloads create the layout
 * and end in bind, so both paths check the same set of views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class LinearPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBarBinding header;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final FrameLayout bannerAdFrame;

  private LinearPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBarBinding header, @NonNull LinearLayout contentLayout, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView summaryText, @NonNull TextView valueText, @NonNull TextView footerText, @NonNull FrameLayout bannerAdFrame) {
    this.rootView = rootView;
    this.header = header;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.summaryText = summaryText;
    this.valueText = valueText;
    this.footerText = footerText;
    this.bannerAdFrame = bannerAdFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.linear_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. A null result breaks to the throw with id still naming
    // that view; for example, a missing summaryText reports the resource name of R.id.summaryText.
    missingId: {
      id = R.id.header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Runs right after the header lookup. Any exception TitleBarBinding.bind throws propagates
      // from here instead of going through the missingId exit, and the later lookups never run.
      TitleBarBinding header = TitleBarBinding.bind(headerView);

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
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

      id = R.id.summaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.bannerAdFrame;
      // The last lookup; reaching the return below means all eight views were found.
      FrameLayout bannerAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdFrame == null) {
        break missingId;
      }

      return new LinearPanelBinding((ConstraintLayout) rootView, header, contentLayout, titleText, subtitleText, summaryText, valueText, footerText, bannerAdFrame);
    }
    // Reached only through a break; the resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
