package app.databinding;

import com.pritebex.fastlauncher.R;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanrivio.common.viewlib.view.BottomNavView;


/**
 * Holds a header, a BottomNavView, two labels and a container. All five are required.
 */
public final class BottomNavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavView bottomNav;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final TextView rightLabel;

  /**
   * Parameter order is header, bottomNav, leftLabel, rightLabel, container, not the field order.
   */
  private BottomNavBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout header,
      @NonNull BottomNavView bottomNav, @NonNull TextView leftLabel,
      @NonNull TextView rightLabel, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.container = container;
    this.header = header;
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up header, bottom_nav_view, left_label, label_text, nav_frame in that order. The first
   * missing one is the one reported.
   */
  @NonNull
  public static BottomNavBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.bottom_nav_view;
      // A view with this id of another class throws ClassCastException here, not the missing-view
      // message.
      BottomNavView bottomNav = (BottomNavView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.left_label;
      TextView leftLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.label_text;
      // rightLabel takes the view with id label_text.
      TextView rightLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      id = R.id.nav_frame;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new BottomNavBinding((ConstraintLayout) rootView, header, bottomNav, leftLabel,
          rightLabel, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the result for bind's root cast.
    View root = inflater.inflate(R.layout.bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
