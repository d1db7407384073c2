/*
 * Binds the theme_option layout, which holds two images, two text views, two linear layouts and a
 * plain View divider. inflate creates the tree and passes it to bind. bind finds the seven
 * children in field order and returns a binding only when all are present; otherwise it throws a
 * NullPointerException naming the first missing id. All ids come from R.id, so renaming a view in
 * the layout requires updating the matching reference here.
 */
package app.ui.binding;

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

public final class ThemeOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imDateTime;

  @NonNull
  public final TextView subtitleFont;

  @NonNull
  public final TextView calendarDes;

  @NonNull
  public final ImageView icGalleryPer;

  @NonNull
  public final LinearLayout layoutItemCalendar;

  @NonNull
  public final LinearLayout layoutGrantPerCalendar;

  /**
   * Typed as plain View, so any view class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View divider;

  private ThemeOptionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imDateTime, @NonNull TextView subtitleFont, @NonNull TextView calendarDes, @NonNull ImageView icGalleryPer, @NonNull LinearLayout layoutItemCalendar, @NonNull LinearLayout layoutGrantPerCalendar, @NonNull View divider) {
    this.rootView = rootView;
    this.imDateTime = imDateTime;
    this.subtitleFont = subtitleFont;
    this.calendarDes = calendarDes;
    this.icGalleryPer = icGalleryPer;
    this.layoutItemCalendar = layoutItemCalendar;
    this.layoutGrantPerCalendar = layoutGrantPerCalendar;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent for layout params while
    // still returning the inflated root that bind needs.
    View root = inflater.inflate(R.layout.theme_option, parent, false);
    // A true attachToParent with a null parent throws on addView, so callers that attach must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeOptionBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of the block, carrying the current id to the exception below;
    // for example, if only layoutGrantPerCalendar is missing, the first five lookups succeed and
    // the message names it.
    missingId: {
      id = R.id.imDateTime;
      ImageView imDateTime = ViewBindings.findChildViewById(rootView, id);
      if (imDateTime == null) {
        break missingId;
      }

      id = R.id.subtitleFont;
      TextView subtitleFont = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFont == null) {
        break missingId;
      }

      id = R.id.calendarDes;
      TextView calendarDes = ViewBindings.findChildViewById(rootView, id);
      if (calendarDes == null) {
        break missingId;
      }

      id = R.id.icGalleryPer;
      ImageView icGalleryPer = ViewBindings.findChildViewById(rootView, id);
      if (icGalleryPer == null) {
        break missingId;
      }

      id = R.id.layoutItemCalendar;
      LinearLayout layoutItemCalendar = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemCalendar == null) {
        break missingId;
      }

      id = R.id.layoutGrantPerCalendar;
      LinearLayout layoutGrantPerCalendar = ViewBindings.findChildViewById(rootView, id);
      if (layoutGrantPerCalendar == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is the last check, so a missing divider is reported only when all six earlier
      // views exist.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; argument order matches the lookup
      // order.
      return new ThemeOptionBinding((ConstraintLayout) rootView, imDateTime, subtitleFont, calendarDes, icGalleryPer, layoutItemCalendar, layoutGrantPerCalendar, divider);
    }
    // getResourceName resolves the id through the root's resources into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
