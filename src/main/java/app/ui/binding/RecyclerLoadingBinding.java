/*
 * Binds a list screen with a loading overlay, an empty state, two included title bars, a banner ad
 * frame and an icon-pack warning text. inflate creates the tree from a layout given as a raw
 * resource id and passes it to bind. bind checks ten children in turn and returns a binding only
 * if all of them are present. Each of the two includes is wrapped in a TitleBarBinding as soon as
 * it is found. There is no single-argument inflate, so callers always state the parent and whether
 * to attach.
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

public final class RecyclerLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout frameHeader;

  @NonNull
  public final TitleBarBinding includeTitle;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout loadingBackground;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TitleBarBinding header;

  @NonNull
  public final FrameLayout bannerAdFrame;

  @NonNull
  public final TextView txtIconPackWarning;

  private RecyclerLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView emptyIcon,
      @NonNull TextView emptyText, @NonNull FrameLayout frameHeader,
      @NonNull TitleBarBinding includeTitle, @NonNull RecyclerView list,
      @NonNull ConstraintLayout loadingBackground, @NonNull LoadingView loadingView,
      @NonNull TitleBarBinding header, @NonNull FrameLayout bannerAdFrame,
      @NonNull TextView txtIconPackWarning) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.emptyText = emptyText;
    this.frameHeader = frameHeader;
    this.includeTitle = includeTitle;
    this.list = list;
    this.loadingBackground = loadingBackground;
    this.loadingView = loadingView;
    this.header = header;
    this.bannerAdFrame = bannerAdFrame;
    this.txtIconPackWarning = txtIconPackWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is this layout's own root; parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(2131624186, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerLoadingBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported.
    int id;
    // The first seven lookups use raw resource integers and the last three use R.id fields; all of
    // them search the same root and share the single error path at the end.
    missingId: {
      id = 2131427389;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The included title view is bound at once, so its inner lookups run before the outer ones
      // that follow.
      TitleBarBinding binding_includeTitle = TitleBarBinding.bind(includeTitle);

      id = 2131427579;
      // frameHeader is looked up under the same integer that RecyclerListBinding uses for
      // container and SettingsPageBinding uses for frameBox.
      FrameLayout frameHeader = ViewBindings.findChildViewById(rootView, id);
      if (frameHeader == null) {
        break missingId;
      }

      id = 2131428155;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = 2131428289;
      // The lookup is typed as the project's LoadingView; a view of a different class under this
      // id fails with ClassCastException.
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131428774;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131428994;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = 2131429080;
      ConstraintLayout loadingBackground = ViewBindings.findChildViewById(rootView, id);
      if (loadingBackground == null) {
        break missingId;
      }

      // The change-icon screen's title bar, native ad slot and icon-pack warning.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // This is a second, separate TitleBarBinding, so includeTitle and header give access to two
      // distinct title bars.
      TitleBarBinding binding_header = TitleBarBinding.bind(header);

      id = R.id.bannerAdFrame;
      FrameLayout bannerAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdFrame == null) {
        break missingId;
      }

      id = R.id.txtIconPackWarning;
      TextView txtIconPackWarning = ViewBindings.findChildViewById(rootView, id);
      if (txtIconPackWarning == null) {
        break missingId;
      }

      // Constructor order differs from lookup order, with emptyIcon and emptyText first; the root
      // must be a ConstraintLayout.
      return new RecyclerLoadingBinding((ConstraintLayout) rootView, emptyIcon, emptyText,
          frameHeader, binding_includeTitle, list, loadingBackground, loadingView, binding_header,
          bannerAdFrame, txtIconPackWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
