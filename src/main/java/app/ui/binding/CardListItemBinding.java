package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one inflated layout. Every field is set once in the constructor and is
 * non-null after a successful bind.
 */
public final class CardListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TitleBarBinding includeTitle;

  @NonNull
  public final CardView item;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private CardListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull ImageView image,
      @NonNull TitleBarBinding includeTitle, @NonNull CardView item, @NonNull FrameLayout layout,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.image = image;
    this.includeTitle = includeTitle;
    this.item = item;
    this.layout = layout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's own root rather than parent. Parent still supplies
    // layout params, and the view is added by hand below.
    View root = inflater.inflate(2131624174, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported.
    int id;
    missingId: {
      id = 2131427389;
      // The included title layout is bound by TitleBarBinding as soon as its root is found, before
      // the remaining lookups run.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      TitleBarBinding binding_includeTitle = TitleBarBinding.bind(includeTitle);

      id = 2131427597;
      CardView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = 2131427631;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131428172;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131428568;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131428569;
      FrameLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = 2131428742;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root cast comes after every lookup. A root that is not a ConstraintLayout fails with
      // ClassCastException only once all children have been found.
      return new CardListItemBinding((ConstraintLayout) rootView, icon, image,
          binding_includeTitle, item, layout, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
