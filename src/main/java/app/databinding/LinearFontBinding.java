package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;

/**
 * Holds the views of layout_linear_font. Fields are set once, only after every lookup in bind
 * succeeded.
 */
public final class LinearFontBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextViewCustomFont textFirst;

  @NonNull
  public final LinearLayout outerLayout;

  @NonNull
  public final TextView tvtLabel;

  @NonNull
  public final TextViewCustomFont tvtDescription;

  private LinearFontBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout header,
      @NonNull TextViewCustomFont textFirst, @NonNull LinearLayout outerLayout,
      @NonNull TextView tvtLabel, @NonNull TextViewCustomFont tvtDescription) {
    this.rootView = rootView;
    this.header = header;
    this.textFirst = textFirst;
    this.outerLayout = outerLayout;
    this.tvtLabel = tvtLabel;
    this.tvtDescription = tvtDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and throws
    // NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.layout_linear_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearFontBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first missing view in
    // this order.
    missingId: {
      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.text_first;
      TextViewCustomFont textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.outer_layout;
      LinearLayout outerLayout = ViewBindings.findChildViewById(rootView, id);
      if (outerLayout == null) {
        break missingId;
      }

      id = R.id.tvt_label;
      TextView tvtLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvtLabel == null) {
        break missingId;
      }

      id = R.id.tvt_description;
      TextViewCustomFont tvtDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvtDescription == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LinearFontBinding((LinearLayout) rootView, header, textFirst, outerLayout,
          tvtLabel, tvtDescription);
    }
    // Reached only by a break; the message carries the missing id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
