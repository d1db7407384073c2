/*
 * Binds title_bar, a ConstraintLayout bar with six TextViews, a close ImageView, a LinearLayout of
 * header content and a divider. bind checks all nine children in a fixed order and throws on the
 * first one absent. Besides standalone inflation, the other bindings here that contain a title bar
 * call this bind on their nested view, so a fault in this layout surfaces from theirs as well.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class TitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView footerButton;

  @NonNull
  public final LinearLayout headerContent;

  @NonNull
  public final View divider;

  /**
   * A TextView, not an ImageView, filled from the back_button id.
   */
  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView tvTitle;

  private TitleBarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull TextView title, @NonNull TextView titleView, @NonNull ImageView closeButton, @NonNull TextView footerButton, @NonNull LinearLayout headerContent, @NonNull View divider, @NonNull TextView backButton, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.title = title;
    this.titleView = titleView;
    this.closeButton = closeButton;
    this.footerButton = footerButton;
    this.headerContent = headerContent;
    this.divider = divider;
    this.backButton = backButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false argument makes inflate return the root; attachToParent true then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    // id always holds the lookup under way, so a break leaves the exact missing id for the
    // message. The order is titleText, title, titleView, closeButton, footerButton, headerContent,
    // divider, back_button, tvTitle.
    int id;
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      // closeButton is cast to ImageView on assignment, so a text-based close control under this
      // id would throw ClassCastException.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.footerButton;
      TextView footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.headerContent;
      LinearLayout headerContent = ViewBindings.findChildViewById(rootView, id);
      if (headerContent == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The only id in this bar written with an underscore; the field is still named backButton.
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Six of these arguments are TextViews, so reordering them would compile and silently swap
      // which view each field refers to.
      return new TitleBarBinding((ConstraintLayout) rootView, titleText, title, titleView, closeButton, footerButton, headerContent, divider, backButton, tvTitle);
    }
    // A missing tvTitle, for example, produces a message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
