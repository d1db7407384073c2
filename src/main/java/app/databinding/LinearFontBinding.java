/*
 * Binds the layout_linear_font layout, rooted at a LinearLayout, to two nested linear layouts and
 * a text view. Both inflate overloads lead to bind, which checks innerLayout, secondLayout and
 * secondText in that order before building the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class LinearFontBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView secondText;

  private LinearFontBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout innerLayout, @NonNull LinearLayout secondLayout, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.innerLayout = innerLayout;
    this.secondLayout = secondLayout;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearFontBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout parameters are not taken from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearFontBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is never left to the inflater; when attachToParent is true, addView adds the root,
    // and parent must be non-null.
    View root = inflater.inflate(R.layout.layout_linear_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearFontBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is assigned before its lookup so the error path can name the view that was
      // missing; for example, secondText is named if only the first two are found.
      id = R.id.innerLayout;
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.secondLayout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast.
      return new LinearFontBinding((LinearLayout) rootView, innerLayout, secondLayout, secondText);
    }
    // Only reached after a break, with id still set to the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
