package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Holds R.layout.list_with_header, a list plus an included header bound as its own HeaderBinding.
 */
public final class ListWithHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView listRecycler;

  @NonNull
  public final HeaderBinding headerInclude;

  private ListWithHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView listRecycler, @NonNull HeaderBinding headerInclude) {
    this.rootView = rootView;
    this.listRecycler = listRecycler;
    this.headerInclude = headerInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root, while parent still resolves its layout params.
    // A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.list_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListWithHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.listRecycler;
      RecyclerView listRecycler = ViewBindings.findChildViewById(rootView, id);
      if (listRecycler == null) {
        break missingId;
      }

      id = R.id.headerInclude;
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // The header binding is built from the include's root view, and any exception it throws
      // propagates out of this bind.
      HeaderBinding binding_headerInclude = HeaderBinding.bind(headerInclude);

      // A root that is not a ConstraintLayout throws ClassCastException.
      return new ListWithHeaderBinding((ConstraintLayout) rootView, listRecycler,
          binding_headerInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
