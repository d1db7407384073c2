/*
 * Binds a layout whose FrameLayout root holds one inner FrameLayout for a native ad. bind checks
 * for that single child and throws with its ID when it is absent. Both inflate overloads create
 * the layout and end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class TwoFrameBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout nativeAdFrame;

  private TwoFrameBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout nativeAdFrame) {
    this.rootView = rootView;
    this.nativeAdFrame = nativeAdFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoFrameBinding2 inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoFrameBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, so the return value is the layout root. attachToParent true requires a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.two_frame2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoFrameBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nativeAdFrame;
      // The only lookup, so when the throw is reached id is always R.id.nativeAdFrame.
      FrameLayout nativeAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdFrame == null) {
        break missingId;
      }

      // Root and child are both FrameLayouts; the root cast throws if the layout's root has
      // another class.
      return new TwoFrameBinding2((FrameLayout) rootView, nativeAdFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
