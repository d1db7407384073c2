/*
 * Binds the timer_item layout, whose ConstraintLayout root must contain two ImageViews and two
 * TextViews. Its only inflate takes a parent and an attach flag, then hands the root to bind. bind
 * checks the four IDs in order and returns a fully populated binding, or throws for the first ID
 * it cannot find.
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

/**
 * Binds timer_item: a running or paused timer row.
 */
public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView labelText;

  /**
   * Only bind reaches this, after all four children were found, so no field is ever null.
   */
  private EmptyStateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnDelete, @NonNull ImageView btnPlayPause, @NonNull TextView timeText, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnPlayPause = btnPlayPause;
    this.timeText = timeText;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so the returned view is the timer_item root; a parent passed
    // here only supplies layout params, and attachToParent true needs that parent to be non-null
    // for addView.
    View root = inflater.inflate(R.layout.timer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stay inside rootView's own subtree, so the same IDs used by other layouts do not
    // interfere; id keeps the ID whose lookup failed when the block is left by break.
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Reached only when every child exists; the root is cast to ConstraintLayout, which throws
      // if the layout root is another type.
      return new EmptyStateBinding((ConstraintLayout) rootView, btnDelete, btnPlayPause, timeText, labelText);
    }
    // Names the missing ID through its resource name and throws, so a binding with a missing child
    // is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
