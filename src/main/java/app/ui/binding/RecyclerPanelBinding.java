/*
 * Binds a list panel layout under a ConstraintLayout root: a nested title bar, a RecyclerView, a
 * LoadingView and a FrameLayout for a banner ad. inflate builds the layout and passes it to bind.
 * bind resolves the four children in order inside a labeled block and throws with the name of the
 * first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.settings.common.LoadingView;

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBarBinding header;

  @NonNull
  public final RecyclerView listItem;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final FrameLayout bannerAdFrame;

  private RecyclerPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBarBinding header, @NonNull RecyclerView listItem, @NonNull LoadingView loadingView, @NonNull FrameLayout bannerAdFrame) {
    this.rootView = rootView;
    this.header = header;
    this.listItem = listItem;
    this.loadingView = loadingView;
    this.bannerAdFrame = bannerAdFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with no parent, nothing is attached and no parent layout parameters
    // apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, so the returned root is the panel itself. addView below attaches it when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Turns the header into its own binding before the remaining lookups; an exception thrown
      // from it ends bind at once.
      TitleBarBinding header = TitleBarBinding.bind(headerView);

      id = R.id.listItem;
      RecyclerView listItem = ViewBindings.findChildViewById(rootView, id);
      if (listItem == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // The generic lookup result is cast to LoadingView on assignment, so a view of another class
      // with this ID fails with ClassCastException.
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.bannerAdFrame;
      FrameLayout bannerAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdFrame == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new RecyclerPanelBinding((ConstraintLayout) rootView, header, listItem, loadingView, bannerAdFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
