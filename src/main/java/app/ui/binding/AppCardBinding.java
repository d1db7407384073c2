/*
 * Wraps an inflated card layout and keeps direct references to its image, card container, name
 * text and overflow button, so callers do not repeat view lookups. inflate builds the view tree
 * and passes it to bind. bind resolves each child by id and either returns a fully populated
 * binding or throws on the first child it cannot find. Code that already holds the root view can
 * call bind directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final AppCompatImageView moreButton;

  /**
   * Private, so every instance comes from bind, which guarantees that none of the stored
   * references is null.
   */
  private AppCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView thumbnail,
      @NonNull CardView cardContainer, @NonNull TextView nameText,
      @NonNull AppCompatImageView moreButton) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.cardContainer = cardContainer;
    this.nameText = nameText;
    this.moreButton = moreButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params and the view is not
    // attached here; attaching, if requested, happens separately below.
    View root = inflater.inflate(2131624257, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppCardBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id holding the first view that
    // was not found. For example, if the thumbnail is found but the card container is not, the
    // message names the container's id and the later lookups never run.
    missingId: {
      id = 2131428190;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131428253;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = 2131428568;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131428594;
      AppCompatImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a root that is not a
      // RelativeLayout fails here with ClassCastException instead of a missing-id error.
      return new AppCardBinding((RelativeLayout) rootView, thumbnail, cardContainer, nameText,
          moreButton);
    }
    // getResourceName converts the numeric id into a readable package:type/name string for the
    // message, and throws Resources.NotFoundException if the id is not defined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
