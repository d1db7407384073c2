/*
 * Wraps an already inflated tree whose root is a SeekbarLayout, exposing a separator, minimum and
 * maximum labels, a CustomSeekBar and a value label. There is no inflate method, so callers pass
 * an existing root to bind. bind looks up separator, min_label, max_label, seek_bar and
 * value_label in that order and throws on the first one missing.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.ralvetra.view.seekbar.CustomSeekBar;
import com.lanrivio.ralvetra.view.seekbar.SeekbarLayout;


public final class SeekbarBinding implements ViewBinding {
  @NonNull
  private final SeekbarLayout root;

  /**
   * Typed as a plain View, so bind accepts any view type under the separator id.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView minLabel;

  @NonNull
  public final TextView maxLabel;

  @NonNull
  public final CustomSeekBar seekBar;

  @NonNull
  public final TextView valueLabel;

  private SeekbarBinding(@NonNull SeekbarLayout root, @NonNull View separator,
      @NonNull TextView minLabel, @NonNull TextView maxLabel, @NonNull CustomSeekBar seekBar,
      @NonNull TextView valueLabel) {
    this.root = root;
    this.separator = separator;
    this.minLabel = minLabel;
    this.maxLabel = maxLabel;
    this.seekBar = seekBar;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public SeekbarLayout getRoot() {
    return root;
  }

  /**
   * Each null lookup breaks out with id still holding the failed id. For example, a tree that has
   * both labels but lacks seek_bar reports seek_bar, and value_label is never searched.
   */
  @NonNull
  public static SeekbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.min_label;
      TextView minLabel = ViewBindings.findChildViewById(rootView, id);
      if (minLabel == null) {
        break missingId;
      }

      id = R.id.max_label;
      TextView maxLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxLabel == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      CustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.value_label;
      TextView valueLabel = ViewBindings.findChildViewById(rootView, id);
      if (valueLabel == null) {
        break missingId;
      }

      // The cast requires the root itself to be a SeekbarLayout, which getRoot then returns
      // without a further cast.
      return new SeekbarBinding((SeekbarLayout) rootView, separator, minLabel, maxLabel, seekBar,
          valueLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
