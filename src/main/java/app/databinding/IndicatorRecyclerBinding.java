package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.ralvetra.icon_studio.view.indicator.IndicatorStepCustom;


/**
 * Binds indicator_recycler, whose root is a CardView rather than a ConstraintLayout.
 */
public final class IndicatorRecyclerBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final IndicatorStepCustom indicator;

  @NonNull
  public final RecyclerView list;

  private IndicatorRecyclerBinding(@NonNull CardView root,
      @NonNull IndicatorStepCustom indicator, @NonNull RecyclerView list) {
    this.root = root;
    this.indicator = indicator;
    this.list = list;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static IndicatorRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The error names indicator when both indicator and recycler are missing, since it is looked
      // up first.
      id = R.id.indicator;
      IndicatorStepCustom indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, after both children are
      // found.
      return new IndicatorRecyclerBinding((CardView) rootView, indicator, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IndicatorRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attachToParent true with a null parent throws NullPointerException
    // below.
    View root = inflater.inflate(R.layout.indicator_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
