/*
 * Binds the guide_line layout, a ConstraintLayout with an image, a title, a description and an
 * IOSSwitchView. inflate creates the tree without attaching and passes it to bind. bind requires
 * all four IDs and throws a NullPointerException naming the first one not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.view.IOSSwitchView;
import com.pritebex.fastlauncher.R;

public final class GuideLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  /**
   * Only the class is checked at bind; the switch's state is neither read nor set here.
   */
  @NonNull
  public final IOSSwitchView switchView;

  private GuideLineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image, @NonNull TextView title, @NonNull TextView description, @NonNull IOSSwitchView switchView) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.description = description;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach false keeps the returned view as this layout's root. The parent, if given, only
    // supplies layout parameters until the addView below, which needs it non-null.
    View root = inflater.inflate(R.layout.guide_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideLineBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run image, title, description, switchView, and id is set first in each. So a missing
    // title together with a missing switchView reports title.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.switchView;
      // A view of another class under switchView throws ClassCastException on assignment instead
      // of taking the null path.
      IOSSwitchView switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      return new GuideLineBinding((ConstraintLayout) rootView, image, title, description, switchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
