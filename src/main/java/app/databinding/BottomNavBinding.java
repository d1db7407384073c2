/*
 * Holds typed references to the views of the bottom_nav layout: a ConstraintLayout root with a
 * back image, two labels and a BottomNavView. The inflate methods build that layout and hand its
 * root to bind. bind can also be called on a view that already exists. It looks up each child by
 * id and creates the holder only when all four are found; otherwise it throws naming the first id
 * it could not find.
 */
package app.databinding;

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
import com.lanrivio.common.viewlib.view.BottomNavView;
import com.pritebex.fastlauncher.R;

public final class BottomNavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final TextView rightLabel;

  @NonNull
  public final BottomNavView bottomNav;

  private BottomNavBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull TextView leftLabel, @NonNull TextView rightLabel, @NonNull BottomNavView bottomNav) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
    this.bottomNav = bottomNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the inflater has no parent whose layout params it could apply to the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done just below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on a break it holds the first id not found. For
    // example, with backButton present and leftLabel absent, id is R.id.leftLabel and the message
    // ends in that name, of the form package:id/leftLabel.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.leftLabel;
      TextView leftLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.rightLabel;
      TextView rightLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new BottomNavBinding((ConstraintLayout) rootView, backButton, leftLabel, rightLabel, bottomNav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
