/*
 * Binds an options_dialog layout to typed fields: a LinearLayout with a title, a subtitle, a
 * FrameLayout slot for custom content and three item texts, each preceded by a divider. bind
 * resolves all nine views in a fixed order and throws on the first absent one. Every field of a
 * constructed binding therefore refers to a view under that root. The item texts are typed
 * TextViewCustomFont, so the ids item_text1 to item_text3 must belong to views of that type in the
 * XML, or the assignment in bind throws a ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.pritebex.fastlauncher.R;

public final class OptionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final FrameLayout customContainer;

  /**
   * The dividers are typed only as View, so any kind of view with these ids satisfies bind.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final TextViewCustomFont itemText1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextViewCustomFont itemText2;

  @NonNull
  public final View divider3;

  @NonNull
  public final TextViewCustomFont itemText3;

  private OptionsDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull FrameLayout customContainer, @NonNull View divider1, @NonNull TextViewCustomFont itemText1, @NonNull View divider2, @NonNull TextViewCustomFont itemText2, @NonNull View divider3, @NonNull TextViewCustomFont itemText3) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.customContainer = customContainer;
    this.divider1 = divider1;
    this.itemText1 = itemText1;
    this.divider2 = divider2;
    this.itemText2 = itemText2;
    this.divider3 = divider3;
    this.itemText3 = itemText3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout_width and layout_height are not applied
    // until a container supplies parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsDialogBinding bind(@NonNull View rootView) {
    int id;
    // The nine checks run in this order: title, subtitle, custom container, then divider and item
    // text for rows 1, 2 and 3. A missing divider2 is reported even when item_text3 is also
    // absent, because the search stops at the first gap.
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.custom_container;
      FrameLayout customContainer = ViewBindings.findChildViewById(rootView, id);
      if (customContainer == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.item_text1;
      TextViewCustomFont itemText1 = ViewBindings.findChildViewById(rootView, id);
      if (itemText1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.item_text2;
      TextViewCustomFont itemText2 = ViewBindings.findChildViewById(rootView, id);
      if (itemText2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.item_text3;
      TextViewCustomFont itemText3 = ViewBindings.findChildViewById(rootView, id);
      if (itemText3 == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a missing child is reported before a
      // wrong root type would be.
      return new OptionsDialogBinding((LinearLayout) rootView, titleView, subtitleView, customContainer, divider1, itemText1, divider2, itemText2, divider3, itemText3);
    }
    // This is reached only through a break. The resource name gives the failure a readable id,
    // such as one ending in id/divider3, instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
