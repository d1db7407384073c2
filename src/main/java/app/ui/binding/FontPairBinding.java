/*
 * Gives typed access to a small layout with two text views and a divider under a ConstraintLayout
 * root. Both inflate overloads end in bind, which resolves the three children by R.id constants
 * inside a labeled block. A missing child breaks out of the block to the shared throw, and success
 * returns before reaching it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class FontPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final View divider;

  private FontPairBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull View divider) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontPairBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from one and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontPairBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontPairBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the missing view. For
    // example, a null divider exits with id equal to R.id.divider.
    missingId: {
      id = R.id.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.divider;
      // Typed as View, so any widget class with this ID is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new FontPairBinding((ConstraintLayout) rootView, firstText, secondText, divider);
    }
    // The label missingId and this local share a name. Labels live in their own namespace, so this
    // compiles and refers to the string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
