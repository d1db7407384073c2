/*
 * Binds the timer_options layout: a LinearLayout root containing an ExtendedEditText, a
 * LinearLayout row and a TextView, all required. Both inflate overloads end in bind, which
 * resolves the three children in order and returns a binding only when each one is present,
 * otherwise throwing for the first missing ID.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.lanrivio.common.viewlib.ExtendedEditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class TimerOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExtendedEditText etLabel;

  @NonNull
  public final LinearLayout soundRow;

  @NonNull
  public final TextView tvSoundTitle;

  private TimerOptionsBinding(@NonNull LinearLayout rootView, @NonNull ExtendedEditText etLabel, @NonNull LinearLayout soundRow, @NonNull TextView tvSoundTitle) {
    this.rootView = rootView;
    this.etLabel = etLabel;
    this.soundRow = soundRow;
    this.tvSoundTitle = tvSoundTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller is responsible for adding
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the layout root is returned and passed to bind; a
    // supplied parent only decides its layout params.
    View root = inflater.inflate(R.layout.timer_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerOptionsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress so that a break out of this block leaves it naming the
    // absent child.
    missingId: {
      id = R.id.etLabel;
      ExtendedEditText etLabel = ViewBindings.findChildViewById(rootView, id);
      if (etLabel == null) {
        break missingId;
      }

      id = R.id.soundRow;
      LinearLayout soundRow = ViewBindings.findChildViewById(rootView, id);
      if (soundRow == null) {
        break missingId;
      }

      id = R.id.tvSoundTitle;
      TextView tvSoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundTitle == null) {
        break missingId;
      }

      // Every child exists at this point; the root must be a LinearLayout for the cast to succeed.
      return new TimerOptionsBinding((LinearLayout) rootView, etLabel, soundRow, tvSoundTitle);
    }
    // Looks up the resource name of the missing ID for the message and fails with
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
