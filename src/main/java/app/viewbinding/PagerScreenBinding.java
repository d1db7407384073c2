package app.viewbinding;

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
import androidx.viewpager2.widget.ViewPager2;
import com.lanrivio.common.viewlib.view.SelectListView;
import com.pritebex.fastlauncher.R;

public final class PagerScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final DetailTopBarBinding topBar;

  @NonNull
  public final View bottomBackground;

  @NonNull
  public final SelectListView bottomList;

  @NonNull
  public final SelectListView selectList;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final ImageView infoButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView txtRestore;

  @NonNull
  public final TextView txtDeleteCompletely;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final View successView;

  private PagerScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager, @NonNull DetailTopBarBinding topBar, @NonNull View bottomBackground, @NonNull SelectListView bottomList, @NonNull SelectListView selectList, @NonNull View dividerBottom, @NonNull ImageView shareButton, @NonNull ImageView favoriteButton, @NonNull ImageView infoButton, @NonNull ImageView deleteButton, @NonNull TextView txtRestore, @NonNull TextView txtDeleteCompletely, @NonNull ImageView iconImage, @NonNull View successView) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.topBar = topBar;
    this.bottomBackground = bottomBackground;
    this.bottomList = bottomList;
    this.selectList = selectList;
    this.dividerBottom = dividerBottom;
    this.shareButton = shareButton;
    this.favoriteButton = favoriteButton;
    this.infoButton = infoButton;
    this.deleteButton = deleteButton;
    this.txtRestore = txtRestore;
    this.txtDeleteCompletely = txtDeleteCompletely;
    this.iconImage = iconImage;
    this.successView = successView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pager_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.topBar;
      View topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }
      DetailTopBarBinding topBar = DetailTopBarBinding.bind(topBarView);

      id = R.id.bottomBackground;
      View bottomBackground = ViewBindings.findChildViewById(rootView, id);
      if (bottomBackground == null) {
        break missingId;
      }

      id = R.id.bottomList;
      SelectListView bottomList = ViewBindings.findChildViewById(rootView, id);
      if (bottomList == null) {
        break missingId;
      }

      id = R.id.selectList;
      SelectListView selectList = ViewBindings.findChildViewById(rootView, id);
      if (selectList == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.favoriteButton;
      ImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.txtRestore;
      TextView txtRestore = ViewBindings.findChildViewById(rootView, id);
      if (txtRestore == null) {
        break missingId;
      }

      id = R.id.txtDeleteCompletely;
      TextView txtDeleteCompletely = ViewBindings.findChildViewById(rootView, id);
      if (txtDeleteCompletely == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.successView;
      View successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      return new PagerScreenBinding((ConstraintLayout) rootView, viewPager, topBar, bottomBackground, bottomList, selectList, dividerBottom, shareButton, favoriteButton, infoButton, deleteButton, txtRestore, txtDeleteCompletely, iconImage, successView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
