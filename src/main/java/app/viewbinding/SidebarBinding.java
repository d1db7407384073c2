/*
 * Wraps the sidebar layout, whose FrameLayout root is the only view exposed. There are no child
 * IDs to check, so binding just casts the given view. inflate creates the tree, attaches it to
 * parent when asked and passes it to bind.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.pritebex.fastlauncher.R;

public final class SidebarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SidebarBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, then added by addView below, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sidebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarBinding bind(@NonNull View rootView) {
    return new SidebarBinding((FrameLayout) rootView);
  }
}
