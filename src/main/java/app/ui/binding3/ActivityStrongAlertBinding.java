/*
 * Wraps the activity_strong_alert layout so callers reach its six required child views through
 * typed fields instead of looking them up by ID. Both inflate overloads end in bind, and an
 * already inflated tree can also be passed to bind directly. bind resolves every child before it
 * builds the object, so a constructed binding never holds a null field; the first absent child
 * stops the build with an exception naming its ID.
 */
package app.ui.binding3;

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

public final class ActivityStrongAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Private so that only bind creates instances, and only after every lookup has succeeded; this
   * is what lets all fields be non-null.
   */
  private ActivityStrongAlertBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull TextView timeText, @NonNull TextView dateText, @NonNull TextView primaryButton, @NonNull TextView secondaryButton, @NonNull FrameLayout adContainer) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.timeText = timeText;
    this.dateText = dateText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStrongAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached; the caller adds getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStrongAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root rather than
    // parent, and parent only supplies layout params; attaching is done separately below so bind
    // always receives the layout root.
    View root = inflater.inflate(R.layout.activity_strong_alert, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStrongAlertBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before its lookup, so a null result breaks out with id naming
    // exactly that child; the children are checked in this order and the first missing one is
    // reported.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.primary_button;
      TextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      TextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // The root is cast only after all six children are found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityStrongAlertBinding((ConstraintLayout) rootView, titleText, timeText, dateText, primaryButton, secondaryButton, adContainer);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full
    // package:type/entry name, and the failure is thrown as NullPointerException instead of
    // returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
