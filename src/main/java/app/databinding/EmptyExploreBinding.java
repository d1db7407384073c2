/*
 * Provides typed access to the empty_explore layout's message text and explore button under a
 * ConstraintLayout root. Both inflate overloads end in bind, which finds textMessage and then
 * exploreButton and constructs the holder only if both exist.
 */
package app.databinding;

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

public final class EmptyExploreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textMessage;

  /**
   * Typed as TextView, so the lookup in bind works for any TextView subclass the layout uses for
   * this button.
   */
  @NonNull
  public final TextView exploreButton;

  private EmptyExploreBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textMessage, @NonNull TextView exploreButton) {
    this.rootView = rootView;
    this.textMessage = textMessage;
    this.exploreButton = exploreButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyExploreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_explore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyExploreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.exploreButton;
      TextView exploreButton = ViewBindings.findChildViewById(rootView, id);
      if (exploreButton == null) {
        break missingId;
      }

      return new EmptyExploreBinding((ConstraintLayout) rootView, textMessage, exploreButton);
    }
    // Reached only through a break, so id is whichever of the two lookups returned null first. If
    // both views are missing, only textMessage is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
