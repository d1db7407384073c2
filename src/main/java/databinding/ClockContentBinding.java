/*
 * Wraps the clock_content layout, whose root must be a FrameLayout and has no child views bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.pritebex.fastlauncher.R;

public final class ClockContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ClockContentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClockContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClockContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach false the inflater returns the new root, which the manual addView then attaches
    // to a parent that must be non-null.
    View root = inflater.inflate(R.layout.clock_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClockContentBinding bind(@NonNull View rootView) {
    // No IDs are looked up, so bind cannot fail on missing views; it only throws
    // ClassCastException if the root is not a FrameLayout.
    return new ClockContentBinding((FrameLayout) rootView);
  }
}
