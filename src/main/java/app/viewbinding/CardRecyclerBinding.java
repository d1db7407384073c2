/*
 * Binds the card_recycler layout: a ConstraintLayout root with an icon ImageView, two TextViews
 * and a RecyclerView. Both inflate overloads end in bind, which checks all four children in order
 * and builds the binding only if every one is present. Otherwise it throws a NullPointerException
 * carrying the resource name of the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class CardRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView recyclerView;

  private CardRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching, so the returned
    // root has no parent and no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to work out layout params; the inflater never attaches here because
    // attachToRoot is false. When attachToParent is true, parent must be non-null for the addView
    // on the next line.
    View root = inflater.inflate(R.layout.card_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardRecyclerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block with id still set to the view being searched. If
    // subtitleText and recyclerView are both missing, the error names subtitleText, because that
    // check comes first.
    missingId: {
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting the root assumes it is a ConstraintLayout, and fails with ClassCastException
      // otherwise.
      return new CardRecyclerBinding((ConstraintLayout) rootView, iconImage, titleText, subtitleText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that does not match this binding, with a message built from the full
    // resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
