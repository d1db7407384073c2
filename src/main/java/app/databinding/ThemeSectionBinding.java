/*
 * Wraps the theme_section layout: a ConstraintLayout with the title and see_all_button text views
 * and the list recycler. The inflate overloads build the views unattached and leave the lookup to
 * bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class ThemeSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView seeAllButton;

  @NonNull
  public final RecyclerView list;

  private ThemeSectionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title, @NonNull TextView seeAllButton, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.title = title;
    this.seeAllButton = seeAllButton;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With false, the inflater returns this layout's root, which bind needs. Attaching afterwards
    // through addView requires a non-null parent.
    View root = inflater.inflate(R.layout.theme_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeSectionBinding bind(@NonNull View rootView) {
    // Children are found in the order title, see_all_button, list. The first one absent ends the
    // labelled block with id still set to it, and the later ones are not looked up.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.see_all_button;
      TextView seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ThemeSectionBinding((ConstraintLayout) rootView, title, seeAllButton, list);
    }
    // getResourceName turns the int id into a readable package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
