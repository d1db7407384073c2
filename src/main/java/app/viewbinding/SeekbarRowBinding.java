/*
 * Binds the seekbar_row layout, a LinearLayout root holding a FocalSeekbarView and a
 * ValueProgressView. inflate builds the tree and calls bind, which checks the two children in
 * order. It returns the binding when both exist and throws a NullPointerException naming the
 * missing id otherwise.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.view.FocalSeekbarView;
import com.lanrivio.common.viewlib.view.ValueProgressView;

public final class SeekbarRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The seekbar child, found by R.id.focalSeekbar and typed as FocalSeekbarView.
   */
  @NonNull
  public final FocalSeekbarView focalSeekbar;

  /**
   * The progress child, found by R.id.valueProgress and typed as ValueProgressView.
   */
  @NonNull
  public final ValueProgressView valueProgress;

  private SeekbarRowBinding(@NonNull LinearLayout rootView,
      @NonNull FocalSeekbarView focalSeekbar, @NonNull ValueProgressView valueProgress) {
    this.rootView = rootView;
    this.focalSeekbar = focalSeekbar;
    this.valueProgress = valueProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeekbarRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind sees the root before any parent. Attaching below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.seekbar_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeekbarRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // focalSeekbar is checked first. If both children are missing, the error names focalSeekbar
      // and valueProgress is never searched.
      id = R.id.focalSeekbar;
      FocalSeekbarView focalSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (focalSeekbar == null) {
        break missingId;
      }

      id = R.id.valueProgress;
      ValueProgressView valueProgress = ViewBindings.findChildViewById(rootView, id);
      if (valueProgress == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, otherwise ClassCastException is thrown.
      return new SeekbarRowBinding((LinearLayout) rootView, focalSeekbar, valueProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing child by its full resource name, built from the id left by the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
