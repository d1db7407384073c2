/*
 * Wraps the detail_top_bar layout: back and more icons, date and time texts, and an edit text
 * button. inflate loads the layout and passes its root to bind. bind looks up the five children in
 * a fixed order and either builds the binding or throws, naming the first child it could not find.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class DetailTopBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final ImageView moreButton;

  /**
   * Private: only bind builds instances, after each view has been found.
   */
  private DetailTopBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull TextView dateText, @NonNull TextView timeText, @NonNull TextView editButton, @NonNull ImageView moreButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.dateText = dateText;
    this.timeText = timeText;
    this.editButton = editButton;
    this.moreButton = moreButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailTopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached; when attachToParent is true, the parent must be non-null for addView
    // below.
    View root = inflater.inflate(R.layout.detail_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailTopBarBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor and falls through to the throw below.
    missingId: {
      // Setting id before each lookup is what lets the exception name the right view.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.editButton;
      // editButton is a TextView, not an ImageView like the back and more buttons, so the lookup
      // is typed to match.
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root cast needs a ConstraintLayout.
      return new DetailTopBarBinding((ConstraintLayout) rootView, backButton, dateText, timeText, editButton, moreButton);
    }
    // For example, if dateText is absent, id still holds R.id.dateText, and the message ends with
    // that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
