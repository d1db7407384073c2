package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Binds a ConstraintLayout root with fifteen required children. title and txtPrice must be
 * TextViewCustomFont; the others only need their declared platform types.
 */
public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final FrameLayout badgeFrame;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView progressData;

  @NonNull
  public final ProgressBar progressItem;

  @NonNull
  public final TextView progressTime;

  @NonNull
  public final TextViewCustomFont title;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextViewCustomFont txtPrice;

  private ProgressItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView badge, @NonNull FrameLayout badgeFrame, @NonNull ImageView endIcon,
      @NonNull FrameLayout frame, @NonNull ImageView icon, @NonNull ImageView image,
      @NonNull LinearLayout layout, @NonNull TextView progressData,
      @NonNull ProgressBar progressItem, @NonNull TextView progressTime,
      @NonNull TextViewCustomFont title, @NonNull TextView txtDate, @NonNull TextView txtName,
      @NonNull TextViewCustomFont txtPrice) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.badge = badge;
    this.badgeFrame = badgeFrame;
    this.endIcon = endIcon;
    this.frame = frame;
    this.icon = icon;
    this.image = image;
    this.layout = layout;
    this.progressData = progressData;
    this.progressItem = progressItem;
    this.progressTime = progressTime;
    this.title = title;
    this.txtDate = txtDate;
    this.txtName = txtName;
    this.txtPrice = txtPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes get no parent layout
   * params until it is added somewhere.
   */
  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's own root is returned for bind. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(2131624223, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported.
    int id;
    // Lookups go by ascending ID, so when several views are absent the smallest ID is named in the
    // exception.
    missingId: {
      id = 2131427508;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131427514;
      // Declared as TextView, so any TextView subclass under this ID is accepted. The same ID is
      // label in RelativeItemBinding.
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = 2131427632;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131427636;
      // A plain TextView under this ID would still compile, but it throws ClassCastException here
      // because the lookup's generic type is TextViewCustomFont.
      TextViewCustomFont title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131427661;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = 2131427767;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = 2131428062;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = 2131428203;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131428569;
      // The same ID backs layout in CardListItemBinding, also as a FrameLayout.
      FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = 2131428621;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = 2131428704;
      ProgressBar progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = 2131428709;
      TextView progressTime = ViewBindings.findChildViewById(rootView, id);
      if (progressTime == null) {
        break missingId;
      }

      id = 2131428920;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = 2131429070;
      TextView progressData = ViewBindings.findChildViewById(rootView, id);
      if (progressData == null) {
        break missingId;
      }

      id = 2131429087;
      TextViewCustomFont txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      // Constructor arguments follow field order, not lookup order. Several share a type
      // (ImageView, TextView), so a swap still compiles and must be caught by name.
      return new ProgressItemBinding((ConstraintLayout) rootView, arrow, badge, badgeFrame,
          endIcon, frame, icon, image, layout, progressData, progressItem, progressTime, title,
          txtDate, txtName, txtPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
