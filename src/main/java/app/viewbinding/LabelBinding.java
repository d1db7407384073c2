/*
 * Binds the label layout, whose root is itself a TextView with no child views. bind only casts the
 * given view and wraps it, and inflate builds that view and optionally attaches it first.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.R;

public final class LabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LabelBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    // Returns the single TextView, which is both the root and the only view this binding holds.
    return rootView;
  }

  @NonNull
  public static LabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the root stays free until the optional addView below, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelBinding bind(@NonNull View rootView) {
    // A null argument fails here with the message "rootView" instead of at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView or a ClassCastException is thrown; no child lookups are made.
    return new LabelBinding((TextView) rootView);
  }
}
