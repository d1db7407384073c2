/*
 * Binds the text layout, whose root is itself a TextView with no children to look up; inflate
 * creates it and bind wraps it.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;


public final class TextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private TextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Unlike the bindings that look up children, the only check is for a null root; a root that is
   * not a TextView fails the cast with ClassCastException.
   */
  @NonNull
  public static TextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TextBinding((TextView) rootView);
  }

  /**
   * A true attachToParent needs a non-null parent, since addView is called on it.
   */
  @NonNull
  public static TextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
