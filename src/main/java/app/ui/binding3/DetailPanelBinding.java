package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView countLabel;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final TextView btnStop;

  @NonNull
  public final TextView btnLap;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView tvLap;

  @NonNull
  public final ImageView ivFlag;

  private DetailPanelBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView countLabel, @NonNull RecyclerView itemList, @NonNull TextView btnStart, @NonNull TextView btnStop, @NonNull TextView btnLap, @NonNull TextView btnReset, @NonNull TextView tvLap, @NonNull ImageView ivFlag) {
    this.rootView = rootView;
    this.countLabel = countLabel;
    this.itemList = itemList;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.btnLap = btnLap;
    this.btnReset = btnReset;
    this.tvLap = tvLap;
    this.ivFlag = ivFlag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.countLabel;
      AppCompatTextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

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

      id = R.id.btnLap;
      TextView btnLap = ViewBindings.findChildViewById(rootView, id);
      if (btnLap == null) {
        break missingId;
      }

      id = R.id.btnReset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.tvLap;
      TextView tvLap = ViewBindings.findChildViewById(rootView, id);
      if (tvLap == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      return new DetailPanelBinding((ConstraintLayout) rootView, countLabel, itemList, btnStart, btnStop, btnLap, btnReset, tvLap, ivFlag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
