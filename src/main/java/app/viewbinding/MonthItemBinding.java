/*
 * Gives typed access to the month_item row: a ConstraintLayout root holding a count text, an arrow
 * image and a month text. inflate creates the tree from the layout and passes it to bind. bind
 * resolves the three children in the order count, arrow, month and builds the holder only if all
 * exist. Any absent child ends binding with a NullPointerException that names it.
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

public final class MonthItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView month;

  private MonthItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView count, @NonNull ImageView arrow, @NonNull TextView month) {
    this.rootView = rootView;
    this.count = count;
    this.arrow = arrow;
    this.month = month;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so parent only provides layout params; addView below attaches it and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.month_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID that failed;
    // e.g. with count and arrow present but month missing, the message names month.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout.
      return new MonthItemBinding((ConstraintLayout) rootView, count, arrow, month);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
