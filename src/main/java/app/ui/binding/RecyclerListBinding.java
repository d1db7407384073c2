/*
 * Wraps an already-inflated view tree holding a RecyclerView, two frames and three text views,
 * giving a typed final reference to each. There is no inflate, so callers obtain the tree
 * themselves and pass its root to bind. bind either returns the binding or throws, naming the
 * first absent id. The root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout parent;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private RecyclerListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView caption,
      @NonNull FrameLayout container, @NonNull RecyclerView list, @NonNull FrameLayout parent,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.caption = caption;
    this.container = container;
    this.list = list;
    this.parent = parent;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported.
    int id;
    missingId: {
      // Ids here are raw resource integers; lookups run in this order, not in field or constructor
      // order, and that order decides which missing view gets named.
      id = 2131427579;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131427842;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = 2131428729;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131428852;
      FrameLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = 2131429076;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131429084;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Arguments are rearranged to the constructor's parameter order, with caption before
      // container, unlike the lookup order above.
      return new RecyclerListBinding((ConstraintLayout) rootView, caption, container, list, parent,
          subtitle, title);
    }
    // Reached only via break, with id holding the failed lookup; for example, if container and
    // caption exist but list does not, list's id is turned into a name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
