/*
 * Binds the top_bar layout: a ConstraintLayout root with a back button image, a title text, a more
 * button image and a top action text. inflate creates the bar and passes it to bind, which
 * resolves the four children in that order. bind builds the holder only when all four are found. A
 * missing child stops binding with a NullPointerException naming its ID, and a root of another
 * type fails the cast.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class TopBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final TextView topAction;

  private TopBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull TextView title, @NonNull ImageView moreButton, @NonNull TextView topAction) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.title = title;
    this.moreButton = moreButton;
    this.topAction = topAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching; addView below attaches and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBarBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so the break carries the first missing ID; e.g. a bar
    // with no moreButton reports that ID, and topAction is not searched.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.topAction;
      TextView topAction = ViewBindings.findChildViewById(rootView, id);
      if (topAction == null) {
        break missingId;
      }

      return new TopBarBinding((ConstraintLayout) rootView, backButton, title, moreButton, topAction);
    }
    // getResourceName turns the int ID into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
