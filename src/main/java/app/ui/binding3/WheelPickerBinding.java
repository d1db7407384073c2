package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.view.wheel.Wheel3DView;
import com.pritebex.fastlauncher.R;

public final class WheelPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Wheel3DView wheelFirst;

  @NonNull
  public final Wheel3DView wheelSecond;

  @NonNull
  public final Wheel3DView wheelThird;

  @NonNull
  public final SearchBarBinding includedBinding;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnStart;

  private WheelPickerBinding(@NonNull ConstraintLayout rootView, @NonNull Wheel3DView wheelFirst, @NonNull Wheel3DView wheelSecond, @NonNull Wheel3DView wheelThird, @NonNull SearchBarBinding includedBinding, @NonNull TextView btnCancel, @NonNull TextView btnStart) {
    this.rootView = rootView;
    this.wheelFirst = wheelFirst;
    this.wheelSecond = wheelSecond;
    this.wheelThird = wheelThird;
    this.includedBinding = includedBinding;
    this.btnCancel = btnCancel;
    this.btnStart = btnStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WheelPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WheelPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wheel_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WheelPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wheelFirst;
      Wheel3DView wheelFirst = ViewBindings.findChildViewById(rootView, id);
      if (wheelFirst == null) {
        break missingId;
      }

      id = R.id.wheelSecond;
      Wheel3DView wheelSecond = ViewBindings.findChildViewById(rootView, id);
      if (wheelSecond == null) {
        break missingId;
      }

      id = R.id.wheelThird;
      Wheel3DView wheelThird = ViewBindings.findChildViewById(rootView, id);
      if (wheelThird == null) {
        break missingId;
      }

      id = R.id.includedBinding;
      View includedBindingView = ViewBindings.findChildViewById(rootView, id);
      if (includedBindingView == null) {
        break missingId;
      }
      SearchBarBinding includedBinding = SearchBarBinding.bind(includedBindingView);

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnStart;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      return new WheelPickerBinding((ConstraintLayout) rootView, wheelFirst, wheelSecond, wheelThird, includedBinding, btnCancel, btnStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
