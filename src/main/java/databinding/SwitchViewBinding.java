/*
 * bind requires both track and thumb children under a FrameLayout root and throws, naming
 * whichever is missing first; track is checked before thumb. inflate only creates the switch_view
 * tree and defers to bind. Both children are typed as plain View, so any kind of view with these
 * ids is accepted.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

/**
 * Binds switch_view: the track and thumb of IOSSwitchView.
 */
public final class SwitchViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View track;

  @NonNull
  public final View thumb;

  private SwitchViewBinding(@NonNull FrameLayout rootView, @NonNull View track, @NonNull View thumb) {
    this.rootView = rootView;
    this.track = track;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and adding afterwards keeps the returned view the
    // FrameLayout rather than the parent, which bind's cast depends on.
    View root = inflater.inflate(R.layout.switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.track;
      View track = ViewBindings.findChildViewById(rootView, id);
      if (track == null) {
        break missingId;
      }

      id = R.id.thumb;
      View thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      return new SwitchViewBinding((FrameLayout) rootView, track, thumb);
    }
    // This is reached only when a lookup failed, and id holds that lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
