package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.ExtendedEditText;
import com.pritebex.fastlauncher.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedEditText edtLabel;

  @NonNull
  public final LinearLayout btnSound;

  @NonNull
  public final TextView tvSound;

  private SearchBarBinding(@NonNull ConstraintLayout rootView, @NonNull ExtendedEditText edtLabel, @NonNull LinearLayout btnSound, @NonNull TextView tvSound) {
    this.rootView = rootView;
    this.edtLabel = edtLabel;
    this.btnSound = btnSound;
    this.tvSound = tvSound;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_bar_binding3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edtLabel;
      ExtendedEditText edtLabel = ViewBindings.findChildViewById(rootView, id);
      if (edtLabel == null) {
        break missingId;
      }

      id = R.id.btnSound;
      LinearLayout btnSound = ViewBindings.findChildViewById(rootView, id);
      if (btnSound == null) {
        break missingId;
      }

      id = R.id.tvSound;
      TextView tvSound = ViewBindings.findChildViewById(rootView, id);
      if (tvSound == null) {
        break missingId;
      }

      return new SearchBarBinding((ConstraintLayout) rootView, edtLabel, btnSound, tvSound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
