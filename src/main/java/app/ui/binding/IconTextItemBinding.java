package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

/**
 * Two-view binding. Both fields are non-null once bind returns.
 */
public final class IconTextItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextViewCustomFont captionText;

  private IconTextItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextViewCustomFont captionText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent even though attaching waits for the flag. A true flag needs a
    // non-null parent.
    View root = inflater.inflate(2131624277, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTextItemBinding bind(@NonNull View rootView) {
    int id;
    // If the icon is missing, the caption is never looked up and the error names the icon's ID.
    missingId: {
      id = 2131427508;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131427514;
      TextViewCustomFont captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      return new IconTextItemBinding((RelativeLayout) rootView, iconImage, captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
