/*
 * Binds the timer_toolbar layout: a ConstraintLayout root with back, edit and addButtoon
 * ImageViews and a title TextView, all required. inflate creates the tree and passes its root to
 * bind, and an already inflated root can go straight to bind. bind looks up the four children in
 * order and returns a binding with every field set, or throws naming the first ID the layout
 * lacks.
 */
package app.ui.binding3;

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

public final class TimerToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final ImageView addButtoon;

  /**
   * Private and reached only from bind after every lookup succeeded, so no field can be null.
   */
  private TimerToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull TextView title, @NonNull ImageView editButton, @NonNull ImageView addButtoon) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.title = title;
    this.editButton = editButton;
    this.addButtoon = addButtoon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the toolbar root is inflated without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach, so it returns the timer_toolbar root; attaching is done
    // below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.timer_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that on a null result the break carries the ID that was
    // not found; children are checked from backButton to addButtoon.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.editButton;
      ImageView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.addButtoon;
      ImageView addButtoon = ViewBindings.findChildViewById(rootView, id);
      if (addButtoon == null) {
        break missingId;
      }

      // Built once all four children exist; the root must be a ConstraintLayout or this cast
      // throws.
      return new TimerToolbarBinding((ConstraintLayout) rootView, backButton, title, editButton, addButtoon);
    }
    // The missing ID is reported by its resource name in a NullPointerException instead of
    // returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
