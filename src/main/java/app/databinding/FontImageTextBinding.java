/*
 * Binds the font_image_text layout to two custom-font text views, an icon and a caption. inflate
 * creates the tree under an optional parent and delegates to bind, which resolves primary_text,
 * secondary_text, icon and caption in that order. A missing child stops the lookup at once, so the
 * thrown message names the earliest absent id in that order.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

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

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class FontImageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Filled from primary_text; subtitleFont below comes from secondary_text.
   */
  @NonNull
  public final TextViewCustomFont titleFont;

  @NonNull
  public final TextViewCustomFont subtitleFont;

  @NonNull
  public final ImageView icon;

  /**
   * Filled from the caption id and typed as a plain TextView, not the custom-font subclass.
   */
  @NonNull
  public final TextView label;

  private FontImageTextBinding(@NonNull ConstraintLayout root,
      @NonNull TextViewCustomFont titleFont, @NonNull TextViewCustomFont subtitleFont,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.root = root;
    this.titleFont = titleFont;
    this.subtitleFont = subtitleFont;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FontImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.primary_text;
      TextViewCustomFont titleFont = ViewBindings.findChildViewById(rootView, id);
      if (titleFont == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextViewCustomFont subtitleFont = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFont == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast requires a ConstraintLayout root.
      return new FontImageTextBinding((ConstraintLayout) rootView, titleFont, subtitleFont, icon,
          label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflation never attaches directly; addView does it afterwards when asked, which needs a
   * non-null parent.
   */
  @NonNull
  public static FontImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
