/*
 * Binds a row layout with a LinearLayout root that holds an icon and a caption. Both inflate
 * overloads end in bind, which looks up the two children by id in order and throws, naming the
 * first one that is absent. Instances are only created after both lookups succeed, so neither
 * public field is ever null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class IconTextItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView captionText;

  private IconTextItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage, @NonNull TextView captionText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching; the row's layout params then come only
    // from the root's own XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconTextItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that attaching happens once, explicitly, and only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.icon_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTextItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so if the icon is present but the caption is missing, the
    // message names R.id.captionText.
    missingId: {
      id = R.id.iconImage;
      // findChildViewById is generic, so the ImageView type is enforced by a cast at this
      // assignment; a view with this id of another type throws ClassCastException here instead of
      // being reported as missing.
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout fails with
      // ClassCastException only after both children are found.
      return new IconTextItemBinding((LinearLayout) rootView, iconImage, captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
