/*
 * Binds a layout_shape_tool layout, a LinearLayout with five image buttons and a size seekbar, to
 * typed fields. Every inflate path ends in bind, which checks the six required views in a fixed
 * order. It builds the binding only when all six are present and otherwise throws, naming the
 * first one missing. The constructor just stores what bind found, which is why it stays private.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.view.FocalSeekbarView;
import com.pritebex.fastlauncher.R;

public final class LayoutShapeToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBrush;

  @NonNull
  public final ImageView btnLine;

  @NonNull
  public final ImageView btnArrow;

  @NonNull
  public final ImageView btnRectangle;

  @NonNull
  public final ImageView btnOval;

  @NonNull
  public final FocalSeekbarView shapeSizeSeekbar;

  private LayoutShapeToolBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBrush, @NonNull ImageView btnLine, @NonNull ImageView btnArrow, @NonNull ImageView btnRectangle, @NonNull ImageView btnOval, @NonNull FocalSeekbarView shapeSizeSeekbar) {
    this.rootView = rootView;
    this.btnBrush = btnBrush;
    this.btnLine = btnLine;
    this.btnArrow = btnArrow;
    this.btnRectangle = btnRectangle;
    this.btnOval = btnOval;
    this.shapeSizeSeekbar = shapeSizeSeekbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShapeToolBinding inflate(@NonNull LayoutInflater inflater) {
    // This short form is for callers with no container: nothing is attached, and the root's XML
    // layout parameters are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShapeToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_shape_tool, parent, false);
    // Inflation passes false and the view is attached afterwards, so the inflater returns the
    // layout's own root rather than the parent. bind needs that root to cast it to LinearLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShapeToolBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnBrush, btnLine, btnArrow, btnRectangle, btnOval,
    // shape_size_seekbar. The first null breaks out with id left on that view, so if both btnLine
    // and btnOval are absent, the error names btnLine.
    missingId: {
      id = R.id.btnBrush;
      ImageView btnBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnBrush == null) {
        break missingId;
      }

      id = R.id.btnLine;
      ImageView btnLine = ViewBindings.findChildViewById(rootView, id);
      if (btnLine == null) {
        break missingId;
      }

      id = R.id.btnArrow;
      ImageView btnArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnArrow == null) {
        break missingId;
      }

      id = R.id.btnRectangle;
      ImageView btnRectangle = ViewBindings.findChildViewById(rootView, id);
      if (btnRectangle == null) {
        break missingId;
      }

      id = R.id.btnOval;
      ImageView btnOval = ViewBindings.findChildViewById(rootView, id);
      if (btnOval == null) {
        break missingId;
      }

      id = R.id.shape_size_seekbar;
      FocalSeekbarView shapeSizeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (shapeSizeSeekbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type fails here with
      // a ClassCastException.
      return new LayoutShapeToolBinding((LinearLayout) rootView, btnBrush, btnLine, btnArrow, btnRectangle, btnOval, shapeSizeSeekbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
