/*
 * Binds the timer_presets layout: a LinearLayout root with one required LinearLayout child,
 * presets. inflate creates the tree and passes its root to bind, which either returns the binding
 * or throws naming the presets ID when that child is absent.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

/**
 * Binds timer_presets: the row of preset timer buttons above the timer list.
 */
public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout presets;

  /**
   * Private; bind calls it only after presets has been found.
   */
  private HeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout presets) {
    this.rootView = rootView;
    this.presets = presets;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the root is returned as is; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.timer_presets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    int id;
    // With a single child there is one lookup; id still records it so the failure message can name
    // it.
    missingId: {
      id = R.id.presets;
      LinearLayout presets = ViewBindings.findChildViewById(rootView, id);
      if (presets == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new HeaderBinding((LinearLayout) rootView, presets);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
