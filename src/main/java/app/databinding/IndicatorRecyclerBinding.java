/*
 * Binds the indicator_recycler layout to a title, a see-all text view, a RecyclerView and an
 * IndicatorStepCustom. Both inflate overloads funnel into bind, which resolves title,
 * seeAllButton, list and indicator in that order. The first child not found ends the search and
 * its resource name is thrown in a NullPointerException, so later ids are never looked up.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.ralvetra.icon_studio.view.indicator.IndicatorStepCustom;
import com.pritebex.fastlauncher.R;

public final class IndicatorRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView seeAllButton;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final IndicatorStepCustom indicator;

  private IndicatorRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title, @NonNull TextView seeAllButton, @NonNull RecyclerView list, @NonNull IndicatorStepCustom indicator) {
    this.rootView = rootView;
    this.title = title;
    this.seeAllButton = seeAllButton;
    this.list = list;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument form with no parent and no attachment.
   */
  @NonNull
  public static IndicatorRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, using parent only for layout parameters, then adds the root to parent when
   * attachToParent is true; that path needs a non-null parent.
   */
  @NonNull
  public static IndicatorRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.indicator_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.seeAllButton;
      TextView seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.indicator;
      IndicatorStepCustom indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Every field is non-null at this point; the cast requires the root to be a
      // ConstraintLayout.
      return new IndicatorRecyclerBinding((ConstraintLayout) rootView, title, seeAllButton, list, indicator);
    }
    // Reached only by a break, with id set to the first failed lookup; for example, it names
    // indicator when the other three exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
