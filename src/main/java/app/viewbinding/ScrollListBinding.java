package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;

/**
 * Holds the views of R.layout.scroll_list, including an included header bound as its own
 * HeaderBinding.
 */
public final class ScrollListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView itemsRecycler;

  @NonNull
  public final FrameLayout emptyFrame;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextViewCustomFont labelText;

  @NonNull
  public final HeaderBinding headerInclude;

  @NonNull
  public final TextViewCustomFont messageText;

  private ScrollListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView itemsRecycler, @NonNull FrameLayout emptyFrame,
      @NonNull ScrollView scrollView, @NonNull TextViewCustomFont labelText,
      @NonNull HeaderBinding headerInclude, @NonNull TextViewCustomFont messageText) {
    this.rootView = rootView;
    this.itemsRecycler = itemsRecycler;
    this.emptyFrame = emptyFrame;
    this.scrollView = scrollView;
    this.labelText = labelText;
    this.headerInclude = headerInclude;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root, while parent still resolves its layout params.
    // A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.scroll_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // Only the first missing view in this order is named, so a missing labelText hides any later
    // gaps.
    missingId: {
      id = R.id.labelText;
      TextViewCustomFont labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.itemsRecycler;
      RecyclerView itemsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecycler == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextViewCustomFont messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.emptyFrame;
      FrameLayout emptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (emptyFrame == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.headerInclude;
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // The header is bound last, after every direct lookup has succeeded.
      HeaderBinding binding_headerInclude = HeaderBinding.bind(headerInclude);

      // labelText and messageText share a type, so swapping them compiles silently. The order must
      // match the constructor. A root that is not a ConstraintLayout throws ClassCastException.
      return new ScrollListBinding((ConstraintLayout) rootView, itemsRecycler, emptyFrame,
          scrollView, labelText, binding_headerInclude, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
