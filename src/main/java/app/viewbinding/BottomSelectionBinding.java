/*
 * Wraps the bottom_selection layout: a LinearLayout with a count label and three button texts.
 * inflate loads the layout and passes its root to bind, which only casts the root; the constructor
 * fills the fields.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.pritebex.fastlauncher.R;

public final class BottomSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final TextView tertiaryButton;

  /**
   * Each field takes the result of findViewById on the root, with no check for an absent id. A
   * view the layout lacks leaves its field null rather than causing a throw.
   */
  private BottomSelectionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.countText = rootView.findViewById(R.id.countText);
    this.primaryButton = rootView.findViewById(R.id.primaryButton);
    this.secondaryButton = rootView.findViewById(R.id.secondaryButton);
    this.tertiaryButton = rootView.findViewById(R.id.tertiaryButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSelectionBinding bind(@NonNull View rootView) {
    // No label block or missing-id message here. A root that is not a LinearLayout throws
    // ClassCastException.
    return new BottomSelectionBinding((LinearLayout) rootView);
  }
}
