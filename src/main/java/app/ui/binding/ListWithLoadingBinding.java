/*
 * Binds list_with_loading, a ConstraintLayout screen with a title bar, an icon, an empty-state
 * text, a RecyclerView, a LoadingView and a banner frame. bind checks these six children in a
 * fixed order and wraps the toolbar in a TitleBarBinding. The first absent child stops binding
 * with a NullPointerException naming its id. Either inflate overload builds the layout and passes
 * its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.common.LoadingView;

public final class ListWithLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBarBinding toolbar;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final FrameLayout bannerAdFrame;

  private ListWithLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBarBinding toolbar, @NonNull ImageView iconImage, @NonNull TextView emptyText, @NonNull RecyclerView recyclerView, @NonNull LoadingView loadingView, @NonNull FrameLayout bannerAdFrame) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.iconImage = iconImage;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.loadingView = loadingView;
    this.bannerAdFrame = bannerAdFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListWithLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListWithLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the root; attachToParent true requires a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.list_with_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListWithLoadingBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so a break out of the labelled block leaves the
    // exact missing child's id for the message. The order is toolbar, iconImage, emptyText,
    // recyclerView, loadingView, bannerAdFrame.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // TitleBarBinding.bind checks nine ids of its own and throws with its own message if one is
      // absent, before iconImage is searched.
      TitleBarBinding toolbar = TitleBarBinding.bind(toolbarView);

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // The found view is cast to LoadingView on assignment; a different class under this id
      // throws ClassCastException.
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.bannerAdFrame;
      FrameLayout bannerAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdFrame == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ListWithLoadingBinding((ConstraintLayout) rootView, toolbar, iconImage, emptyText, recyclerView, loadingView, bannerAdFrame);
    }
    // getResourceName yields the full name, so a missing banner frame is reported as
    // package:id/bannerAdFrame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
