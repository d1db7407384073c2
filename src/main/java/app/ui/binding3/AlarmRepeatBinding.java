/*
 * Binds the alarm_repeat layout: a LinearLayout root holding a close ImageView, a RecyclerView and
 * a FrameLayout, all required. inflate creates the tree and passes its root to bind, which
 * resolves the three children in order and either returns a binding with every field set or throws
 * naming the first missing ID.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class AlarmRepeatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView repeatList;

  @NonNull
  public final FrameLayout adFrame;

  private AlarmRepeatBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull RecyclerView repeatList, @NonNull FrameLayout adFrame) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.repeatList = repeatList;
    this.adFrame = adFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmRepeatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmRepeatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is always the layout root that bind expects;
    // parent, if any, only shapes the layout params.
    View root = inflater.inflate(R.layout.alarm_repeat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmRepeatBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID currently being looked up, so a break leaves it naming the child that was
    // not found.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.repeat_list;
      RecyclerView repeatList = ViewBindings.findChildViewById(rootView, id);
      if (repeatList == null) {
        break missingId;
      }

      id = R.id.ad_frame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      // Built only when all three children exist; the root must be a LinearLayout or this cast
      // throws.
      return new AlarmRepeatBinding((LinearLayout) rootView, closeButton, repeatList, adFrame);
    }
    // The numeric ID is resolved to its resource name for the exception message, so a layout
    // lacking repeat_list, say, reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
