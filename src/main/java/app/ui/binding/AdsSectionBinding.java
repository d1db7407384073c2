package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class AdsSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adsView;

  @NonNull
  public final TextView adsButton;

  private AdsSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adsView, @NonNull TextView adsButton) {
    this.rootView = rootView;
    this.adsView = adsView;
    this.adsButton = adsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdsSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ads_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adsView;
      LinearLayout adsView = ViewBindings.findChildViewById(rootView, id);
      if (adsView == null) {
        break missingId;
      }

      id = R.id.adsButton;
      TextView adsButton = ViewBindings.findChildViewById(rootView, id);
      if (adsButton == null) {
        break missingId;
      }

      return new AdsSectionBinding((LinearLayout) rootView, adsView, adsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
