/*
 * Holds typed references for the list_panel layout: a header, a RecyclerView, a progress image and
 * an error container. It also holds a nested ErrorStateBinding built from the child with id
 * toolbar. inflate builds the layout and calls bind. bind checks each child in order and either
 * returns the holder or throws with the first missing id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class ListPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView progressItem;

  @NonNull
  public final FrameLayout errorContainer;

  /**
   * Despite its name, this field is an ErrorStateBinding, made in bind from the view whose id is
   * toolbar.
   */
  @NonNull
  public final ErrorStateBinding toolbar;

  private ListPanelBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout header, @NonNull RecyclerView list, @NonNull ImageView progressItem, @NonNull FrameLayout errorContainer, @NonNull ErrorStateBinding toolbar) {
    this.rootView = rootView;
    this.header = header;
    this.list = list;
    this.progressItem = progressItem;
    this.errorContainer = errorContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach; the addView below does it, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run header, list, progressItem, errorContainer, toolbar. For example, with
      // errorContainer missing, id stays R.id.errorContainer and toolbar is never looked up.
      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressItem;
      ImageView progressItem = ViewBindings.findChildViewById(rootView, id);
      if (progressItem == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The raw child is fetched as a plain View and handed to ErrorStateBinding.bind. That
      // binding resolves the included layout's inner views itself.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      ErrorStateBinding toolbar = ErrorStateBinding.bind(toolbarView);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ListPanelBinding((ConstraintLayout) rootView, header, list, progressItem, errorContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
