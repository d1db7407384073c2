/*
 * Wraps the album_header layout so callers reach its title text, divider, add button and second
 * text view as typed fields instead of repeated findViewById calls. The inflate overloads build
 * the view tree and hand it to bind, and bind also works on a tree inflated elsewhere. bind
 * resolves each child by ID and builds the holder. The root must be a ConstraintLayout, and a
 * missing child makes bind throw rather than leave a field null.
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

public final class HeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot; the four public fields are views found under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final TextView tvHeader;

  private HeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull View dividerView, @NonNull ImageView addButton, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.addButton = addButton;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false so parent only lends its layout params; addView below
    // does the attaching, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.album_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when one comes back null the break
    // leaves id naming the first missing view; e.g. a layout lacking dividerView fails with that
    // ID even though titleText was found.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.addButton;
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      return new HeaderBinding((ConstraintLayout) rootView, titleText, dividerView, addButton, tvHeader);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in something
    // like id/addButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
