/*
 * Binds the icon_preview layout to seven typed fields: a preview area with its image, a card, a
 * row of icons, a ViewPager2 with a PagerIndicatorView, and a loading view. Both inflate overloads
 * end in bind, which resolves the seven ids in field order. bind builds the holder only when all
 * of them are present. The first absent id is reported by resource name in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.card.MaterialCardView;
import com.lanrivio.ralvetra.icon_studio.view.preview.PagerIndicatorView;
import com.pritebex.fastlauncher.R;

public final class IconPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout previewArea;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LinearLayout iconRow;

  @NonNull
  public final ViewPager2 iconPager;

  /**
   * A custom view type, so the lookup works only if the layout declares this class or a subclass
   * at pageIndicator. Any other type fails with ClassCastException on assignment rather than with
   * the missing-view exception.
   */
  @NonNull
  public final PagerIndicatorView pageIndicator;

  /**
   * Declared as View, so any widget can serve as the loading indicator without a change to bind.
   */
  @NonNull
  public final View loadingView;

  private IconPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout previewArea, @NonNull ImageView previewImage, @NonNull MaterialCardView cardView, @NonNull LinearLayout iconRow, @NonNull ViewPager2 iconPager, @NonNull PagerIndicatorView pageIndicator, @NonNull View loadingView) {
    this.rootView = rootView;
    this.previewArea = previewArea;
    this.previewImage = previewImage;
    this.cardView = cardView;
    this.iconRow = iconRow;
    this.iconPager = iconPager;
    this.pageIndicator = pageIndicator;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.icon_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in field order, and that order decides which id is reported when several
      // are missing. For example, if both iconRow and loadingView are absent, only iconRow is
      // named.
      id = R.id.previewArea;
      FrameLayout previewArea = ViewBindings.findChildViewById(rootView, id);
      if (previewArea == null) {
        break missingId;
      }

      id = R.id.previewImage;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iconRow;
      LinearLayout iconRow = ViewBindings.findChildViewById(rootView, id);
      if (iconRow == null) {
        break missingId;
      }

      id = R.id.iconPager;
      ViewPager2 iconPager = ViewBindings.findChildViewById(rootView, id);
      if (iconPager == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      PagerIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // All seven references are final and set once here from lookups under the same rootView, so
      // one holder always refers to views of a single tree.
      return new IconPreviewBinding((ConstraintLayout) rootView, previewArea, previewImage, cardView, iconRow, iconPager, pageIndicator, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
