/*
 * Inflation and binding follow one path: inflate creates the setting_item_view tree and hands the
 * root to bind. bind finds icon, title and arrow and throws if any is absent, before the private
 * constructor stores them. Only the three-argument inflate exists, so callers always state a
 * parent, which may be null, and whether to attach.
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
import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.pritebex.fastlauncher.R;

/**
 * Binds setting_item_view: the icon, title and arrow of SettingItemView.
 */
public final class SettingItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextViewCustomFont title;

  @NonNull
  public final ImageView arrow;

  private SettingItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextViewCustomFont title, @NonNull ImageView arrow) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.arrow = arrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied by addView below instead of by the inflater, so this call returns
    // the LinearLayout root that bind casts. Passing true with a null parent throws.
    View root = inflater.inflate(R.layout.setting_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      // title must be a TextViewCustomFont in the XML. A plain TextView with this id would fail
      // the assignment with a ClassCastException.
      TextViewCustomFont title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      return new SettingItemViewBinding((LinearLayout) rootView, icon, title, arrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
