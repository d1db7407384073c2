/*
 * Binds the layout_single_linear layout, whose root is a LinearLayout, exposing it both through
 * getRoot and as the content field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.R;

public final class SingleLinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * content refers to the same object as the root, not to a child view.
   */
  @NonNull
  public final LinearLayout content;

  private SingleLinearBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_single_linear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLinearBinding bind(@NonNull View rootView) {
    // Throws with the message rootView when passed null, before any cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is reused as content; a root that is not a LinearLayout throws ClassCastException
    // here.
    LinearLayout content = (LinearLayout) rootView;

    return new SingleLinearBinding((LinearLayout) rootView, content);
  }
}
