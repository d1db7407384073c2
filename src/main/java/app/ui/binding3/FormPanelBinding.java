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
import com.pritebex.fastlauncher.R;

public final class FormPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TimerToolbarBinding toolbar;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TimerOptionsBinding options;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final TextView btnStop;

  @NonNull
  public final TextView btnDelete;

  private FormPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TimerToolbarBinding toolbar, @NonNull TextView tvCountdown, @NonNull TextView tvEndTime, @NonNull TimerOptionsBinding options, @NonNull TextView btnStart, @NonNull TextView btnStop, @NonNull TextView btnDelete) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvCountdown = tvCountdown;
    this.tvEndTime = tvEndTime;
    this.options = options;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.btnDelete = btnDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      TimerToolbarBinding toolbar = TimerToolbarBinding.bind(toolbarView);

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.options;
      View optionsView = ViewBindings.findChildViewById(rootView, id);
      if (optionsView == null) {
        break missingId;
      }
      TimerOptionsBinding options = TimerOptionsBinding.bind(optionsView);

      id = R.id.btnStart;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnStop;
      TextView btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      return new FormPanelBinding((ConstraintLayout) rootView, toolbar, tvCountdown, tvEndTime, options, btnStart, btnStop, btnDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
