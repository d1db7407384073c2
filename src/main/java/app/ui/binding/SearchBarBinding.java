/*
 * Binds a search screen layout under a ConstraintLayout root: a nested title bar, a search icon,
 * an EditText input, a clear button, hint and result text views, and a FrameLayout for a native
 * ad. bind performs seven lookups in a fixed order inside a labeled block and turns the header
 * into a TitleBarBinding as soon as it is found. It throws with the first missing ID, and success
 * returns from inside the block. inflate creates the layout, hands it to bind, and attaches to
 * parent only on request.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBarBinding header;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText searchInput;

  /**
   * Typed as AppCompatImageView, so the layout's view with this ID must be that class or a
   * subclass.
   */
  @NonNull
  public final AppCompatImageView clearButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final FrameLayout nativeAdFrame;

  private SearchBarBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBarBinding header, @NonNull ImageView searchIcon, @NonNull EditText searchInput, @NonNull AppCompatImageView clearButton, @NonNull TextView hintText, @NonNull TextView resultText, @NonNull FrameLayout nativeAdFrame) {
    this.rootView = rootView;
    this.header = header;
    this.searchIcon = searchIcon;
    this.searchInput = searchInput;
    this.clearButton = clearButton;
    this.hintText = hintText;
    this.resultText = resultText;
    this.nativeAdFrame = nativeAdFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root takes no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false leaves attaching to the code below and makes inflate return the search bar
    // root rather than parent.
    View root = inflater.inflate(R.layout.search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    // id always names the lookup in progress. If searchInput is null, for example, the break
    // leaves id at R.id.searchInput and the message names it.
    missingId: {
      id = R.id.header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Nested bind; its exceptions propagate unchanged and stop the remaining lookups.
      TitleBarBinding header = TitleBarBinding.bind(headerView);

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchInput;
      // Must be an EditText or a subclass; another class here throws ClassCastException on
      // assignment.
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.clearButton;
      AppCompatImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.resultText;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.nativeAdFrame;
      FrameLayout nativeAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdFrame == null) {
        break missingId;
      }

      // All seven lookups succeeded; the root cast requires a ConstraintLayout.
      return new SearchBarBinding((ConstraintLayout) rootView, header, searchIcon, searchInput, clearButton, hintText, resultText, nativeAdFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
