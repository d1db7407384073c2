package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.pritebex.fastlauncher.R;

public final class FontRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewCustomFont titleText;

  @NonNull
  public final RecyclerView wallpaperList;

  @NonNull
  public final ImageView progressItem;

  @NonNull
  public final FrameLayout noItemContainer;

  @NonNull
  public final TitleSubtitleImageBinding noItemView;

  private FontRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull TextViewCustomFont titleText, @NonNull RecyclerView wallpaperList, @NonNull ImageView progressItem, @NonNull FrameLayout noItemContainer, @NonNull TitleSubtitleImageBinding noItemView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.wallpaperList = wallpaperList;
    this.progressItem = progressItem;
    this.noItemContainer = noItemContainer;
    this.noItemView = noItemView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleText;
      TextViewCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.wallpaperList;
      RecyclerView wallpaperList = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperList == null) {
        break missingId;
      }

      id = R.id.progressItem;
      ImageView progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.noItemContainer;
      FrameLayout noItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (noItemContainer == null) {
        break missingId;
      }

      id = R.id.noItemView;
      View noItemViewView = ViewBindings.findChildViewById(rootView, id);
      if (noItemViewView == null) {
        break missingId;
      }
      TitleSubtitleImageBinding noItemView = TitleSubtitleImageBinding.bind(noItemViewView);

      return new FontRecyclerBinding((ConstraintLayout) rootView, titleText, wallpaperList, progressItem, noItemContainer, noItemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
