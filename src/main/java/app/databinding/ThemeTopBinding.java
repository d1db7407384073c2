/*
 * Wraps the theme_top layout, exposing only its ConstraintLayout root; no child views are looked
 * up.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.pritebex.fastlauncher.R;

public final class ThemeTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ThemeTopBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so bind receives its own root. attachToParent true then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.theme_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeTopBinding bind(@NonNull View rootView) {
    // With no children to find, there is no missing-view error. The only check is the cast, which
    // throws ClassCastException for a root that is not a ConstraintLayout.
    return new ThemeTopBinding((ConstraintLayout) rootView);
  }
}
