/*
 * Binds a RelativeLayout-rooted item with an icon, a label and a badge image. inflate builds the
 * tree from a raw layout id and hands it to bind. bind finds the three children and throws, naming
 * the first one that is absent. getRoot returns the RelativeLayout type.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelativeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private RelativeItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView badge,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.badge = badge;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's own root; addView then attaches it only
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(2131624214, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported.
    int id;
    missingId: {
      // Lookup order is icon, label, badge; if label is missing, id holds label's id when the
      // block is left, and badge is never searched.
      id = 2131427508;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131427514;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131429091;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; badge is passed first to match the
      // constructor's parameter order.
      return new RelativeItemBinding((RelativeLayout) rootView, badge, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
