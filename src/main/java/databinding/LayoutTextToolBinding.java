/*
 * Binds a layout_text_tool layout, a LinearLayout holding a colour button, a size readout with its
 * seekbar and a colour RecyclerView, to typed fields. Callers reach it through inflate, or through
 * bind for an already inflated view. Both paths verify the four required views before the private
 * constructor stores them, so no field is left unset.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.view.FocalSeekbarView;
import com.lanrivio.common.viewlib.view.ValueProgressView;
import com.pritebex.fastlauncher.R;

public final class LayoutTextToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnTextColor;

  @NonNull
  public final ValueProgressView textSizeValue;

  @NonNull
  public final FocalSeekbarView textSizeSeekbar;

  @NonNull
  public final RecyclerView colorList;

  private LayoutTextToolBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnTextColor, @NonNull ValueProgressView textSizeValue, @NonNull FocalSeekbarView textSizeSeekbar, @NonNull RecyclerView colorList) {
    this.rootView = rootView;
    this.btnTextColor = btnTextColor;
    this.textSizeValue = textSizeValue;
    this.textSizeSeekbar = textSizeSeekbar;
    this.colorList = colorList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTextToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only lends its layout parameters here. The third argument stays false so that the
    // root is returned, and the flag is honoured by the addView below.
    View root = inflater.inflate(R.layout.layout_text_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextToolBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id naming the view that was not
    // found. The four checks run in field order and stop at the first gap.
    missingId: {
      id = R.id.btnTextColor;
      ImageView btnTextColor = ViewBindings.findChildViewById(rootView, id);
      if (btnTextColor == null) {
        break missingId;
      }

      id = R.id.textSizeValue;
      ValueProgressView textSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (textSizeValue == null) {
        break missingId;
      }

      id = R.id.textSizeSeekbar;
      FocalSeekbarView textSizeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (textSizeSeekbar == null) {
        break missingId;
      }

      id = R.id.colorList;
      RecyclerView colorList = ViewBindings.findChildViewById(rootView, id);
      if (colorList == null) {
        break missingId;
      }

      return new LayoutTextToolBinding((LinearLayout) rootView, btnTextColor, textSizeValue, textSizeSeekbar, colorList);
    }
    // The id is turned into its resource name for the message, for example one ending in
    // id/colorList when only the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
