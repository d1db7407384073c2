package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Binds a ConstraintLayout root with two nested ConstraintLayouts, three icons and three
 * custom-font texts. All nine children are required.
 */
public final class ThemeOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class under this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconBookmark;

  @NonNull
  public final ImageView iconCart;

  @NonNull
  public final ImageView iconHeart;

  @NonNull
  public final TextViewCustomFont indicator;

  @NonNull
  public final TextViewCustomFont indicatorTwo;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ConstraintLayout layoutTwo;

  @NonNull
  public final TextViewCustomFont title;

  private ThemeOptionBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView iconBookmark, @NonNull ImageView iconCart, @NonNull ImageView iconHeart,
      @NonNull TextViewCustomFont indicator, @NonNull TextViewCustomFont indicatorTwo,
      @NonNull ConstraintLayout layout, @NonNull ConstraintLayout layoutTwo,
      @NonNull TextViewCustomFont title) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconBookmark = iconBookmark;
    this.iconCart = iconCart;
    this.iconHeart = iconHeart;
    this.indicator = indicator;
    this.indicatorTwo = indicatorTwo;
    this.layout = layout;
    this.layoutTwo = layoutTwo;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout's own root. Attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(2131624232, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeOptionBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported.
    int id;
    missingId: {
      id = 2131427665;
      // The generic lookup casts to TextViewCustomFont, so a plain TextView under this ID throws
      // ClassCastException rather than the missing-view error.
      TextViewCustomFont indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = 2131427667;
      TextViewCustomFont indicatorTwo = ViewBindings.findChildViewById(rootView, id);
      if (indicatorTwo == null) {
        break missingId;
      }

      id = 2131427841;
      TextViewCustomFont title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131427871;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131428123;
      ImageView iconBookmark = ViewBindings.findChildViewById(rootView, id);
      if (iconBookmark == null) {
        break missingId;
      }

      id = 2131428129;
      ImageView iconCart = ViewBindings.findChildViewById(rootView, id);
      if (iconCart == null) {
        break missingId;
      }

      id = 2131428161;
      ImageView iconHeart = ViewBindings.findChildViewById(rootView, id);
      if (iconHeart == null) {
        break missingId;
      }

      id = 2131428251;
      // layout and layoutTwo are looked up among the root's children, so they are separate from
      // the root that getRoot returns.
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = 2131428254;
      ConstraintLayout layoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTwo == null) {
        break missingId;
      }

      return new ThemeOptionBinding((ConstraintLayout) rootView, divider, iconBookmark, iconCart,
          iconHeart, indicator, indicatorTwo, layout, layoutTwo, title);
    }
    // The message names the lowest missing ID, since lookups run in ascending order;
    // getResourceName gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
