/*
 * Wraps an inflated layout_eraser_tool layout, a LinearLayout holding a value readout and a size
 * seekbar, as typed fields. Every inflate path ends in bind, which finds both child views by id
 * before the private constructor runs, so a binding exists only once every required view was
 * found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.view.FocalSeekbarView;
import com.lanrivio.common.viewlib.view.ValueProgressView;
import com.pritebex.fastlauncher.R;

public final class LayoutEraserToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValueProgressView eraserValueView;

  @NonNull
  public final FocalSeekbarView eraserSizeSeekbar;

  private LayoutEraserToolBinding(@NonNull LinearLayout rootView, @NonNull ValueProgressView eraserValueView, @NonNull FocalSeekbarView eraserSizeSeekbar) {
    this.rootView = rootView;
    this.eraserValueView = eraserValueView;
    this.eraserSizeSeekbar = eraserSizeSeekbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEraserToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEraserToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root's XML layout parameters are generated for it.
    // Attaching happens separately below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_eraser_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEraserToolBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the throw while id still holds
    // the id being looked up. Reaching the return means both views exist.
    missingId: {
      id = R.id.eraserValueView;
      ValueProgressView eraserValueView = ViewBindings.findChildViewById(rootView, id);
      if (eraserValueView == null) {
        break missingId;
      }

      id = R.id.eraser_size_seekbar;
      FocalSeekbarView eraserSizeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (eraserSizeSeekbar == null) {
        break missingId;
      }

      return new LayoutEraserToolBinding((LinearLayout) rootView, eraserValueView, eraserSizeSeekbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in id/eraser_size_seekbar when only the seekbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
