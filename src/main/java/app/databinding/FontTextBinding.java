/*
 * Binds the font_text layout to a custom-font label and a plain text view. inflate creates the
 * tree and hands it to bind, which looks up font_label and then text, and throws
 * NullPointerException naming the first one not found.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.common.viewlib.TextViewCustomFont;


public final class FontTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextViewCustomFont font;

  @NonNull
  public final TextView text;

  private FontTextBinding(@NonNull ConstraintLayout root, @NonNull TextViewCustomFont font,
      @NonNull TextView text) {
    this.root = root;
    this.font = font;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FontTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // font_label is checked first, so if both children are absent the message names font_label.
      id = R.id.font_label;
      TextViewCustomFont font = ViewBindings.findChildViewById(rootView, id);
      if (font == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new FontTextBinding((ConstraintLayout) rootView, font, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent only supplies layout parameters during inflation; attaching, if requested, happens
   * through addView and needs a non-null parent.
   */
  @NonNull
  public static FontTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
