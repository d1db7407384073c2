/*
 * Binds the card_list_item_binding layout: a nested title bar, an icon, an image, title and
 * subtitle text, and a frame for a native ad. inflate creates the tree and delegates to bind. bind
 * looks up each child in a fixed order and returns a binding only when all six are present;
 * otherwise it throws, naming the first absent id. The header is wrapped in its own
 * TitleBarBinding, so its inner views are reached through that nested binding rather than
 * directly.
 */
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class CardListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBarBinding header;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final FrameLayout nativeAdFrame;

  private CardListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBarBinding header, @NonNull AppCompatImageView icon, @NonNull ImageView image, @NonNull TextView title, @NonNull TextView subtitle, @NonNull FrameLayout nativeAdFrame) {
    this.rootView = rootView;
    this.header = header;
    this.icon = icon;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
    this.nativeAdFrame = nativeAdFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so root is the inflated item itself; when attachToParent is true,
    // parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.card_list_item_binding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block with id set to the missing view's id, so only the first
    // absent child in this order is reported.
    missingId: {
      id = R.id.header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The included header is bound as soon as it is found, before the remaining children are
      // checked.
      TitleBarBinding header = TitleBarBinding.bind(headerView);

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.nativeAdFrame;
      FrameLayout nativeAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdFrame == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root, or the cast throws; the constructor only stores the
      // references.
      return new CardListItemBinding((ConstraintLayout) rootView, header, icon, image, title, subtitle, nativeAdFrame);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
