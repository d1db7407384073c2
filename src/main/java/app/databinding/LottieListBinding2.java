/*
 * Binds the layout_recycler_lottie layout, rooted at a ConstraintLayout, to its title and subtitle
 * texts, containers, top image, a RecyclerView named listView and a Lottie animation view, along
 * with an included sub-layout held as a nested binding. inflate creates the tree and passes it to
 * bind, which checks ten ids in a fixed order. The private constructor runs only when all ten are
 * found. A missing id ends the sequence at once and throws with that id's resource name, and the
 * views found before it are discarded.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieListBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView recyclerViewTitle;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout top;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final FrameLayout scrollView;

  /**
   * Holds a nested binding built from the included view, so the sub-layout's own children are
   * reached through it.
   */
  @NonNull
  public final TitleSubtitleImageBinding included;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LottieAnimationView recyclerViewImageLottie;

  private LottieListBinding2(@NonNull ConstraintLayout rootView,
      @NonNull TextView recyclerViewTitle, @NonNull LinearLayout container,
      @NonNull FrameLayout top, @NonNull ImageView topImage, @NonNull TextView subtitle,
      @NonNull FrameLayout scrollView, @NonNull TitleSubtitleImageBinding included,
      @NonNull ImageView imageFirst, @NonNull RecyclerView listView,
      @NonNull LottieAnimationView recyclerViewImageLottie) {
    this.rootView = rootView;
    this.recyclerViewTitle = recyclerViewTitle;
    this.container = container;
    this.top = top;
    this.topImage = topImage;
    this.subtitle = subtitle;
    this.scrollView = scrollView;
    this.included = included;
    this.imageFirst = imageFirst;
    this.listView = listView;
    this.recyclerViewImageLottie = recyclerViewImageLottie;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from attaching; parent only influences layout parameters,
    // and addView attaches only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.layout_recycler_lottie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieListBinding2 bind(@NonNull View rootView) {
    int id;
    // Ten lookups run in sequence; if, say, list_view and the Lottie view were both missing, the
    // break fires at list_view, the ninth, and the tenth is never tried.
    missingId: {
      id = R.id.recycler_view_title;
      TextView recyclerViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTitle == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.top;
      FrameLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      FrameLayout scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The nested binding is built as soon as the included view is found, before image_first is
      // checked.
      TitleSubtitleImageBinding binding_included = TitleSubtitleImageBinding.bind(included);

      id = R.id.image_first;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.recycler_view_image_lottie;
      // A view found under this id but not of the Lottie type would throw ClassCastException on
      // assignment rather than being reported as missing.
      LottieAnimationView recyclerViewImageLottie = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewImageLottie == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root.
      return new LottieListBinding2((ConstraintLayout) rootView, recyclerViewTitle, container,
          top, topImage, subtitle, scrollView, binding_included, imageFirst, listView,
          recyclerViewImageLottie);
    }
    // getResourceName gives the readable name of whichever id the break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
