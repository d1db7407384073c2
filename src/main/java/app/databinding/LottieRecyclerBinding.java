package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import res.LayoutIds;
import res.ViewIds;

/**
 * Holds eleven views of this layout, including a LottieAnimationView and the nested title-section
 * binding.
 */
public final class LottieRecyclerBinding implements H3.a_2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TitleSubtitleImageBinding section;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView badge;

  /**
   * titleText comes second and list last in this parameter list. Callers must match it, not the
   * field order.
   */
  private LottieRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull TextView titleText,
      @NonNull LinearLayout header, @NonNull FrameLayout container,
      @NonNull ImageView icon, @NonNull TextView subtitleText, @NonNull FrameLayout overlay,
      @NonNull TitleSubtitleImageBinding section, @NonNull ImageView badge,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.animation = animation;
    this.container = container;
    this.header = header;
    this.icon = icon;
    this.list = list;
    this.overlay = overlay;
    this.subtitleText = subtitleText;
    this.section = section;
    this.titleText = titleText;
    this.badge = badge;

  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up title_text, header, top_frame, thumbnail, label_text, overlay_frame, title_section,
   * badge, main_list, animation_view in that order. For example, with both main_list and
   * animation_view missing, the message names main_list.
   */
  @NonNull
  public static LottieRecyclerBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      id = ViewIds.title_text;
      TextView titleText = (TextView) H3.b_2.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.header;
      LinearLayout header = (LinearLayout) H3.b_2.a(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.top_frame;
      FrameLayout container = (FrameLayout) H3.b_2.a(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.thumbnail;
      // icon takes the view with id thumbnail.
      ImageView icon = (ImageView) H3.b_2.a(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.label_text;
      // subtitleText takes the view with id label_text.
      TextView subtitleText = (TextView) H3.b_2.a(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.overlay_frame;
      FrameLayout overlay = (FrameLayout) H3.b_2.a(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = ViewIds.title_section;
      // Handed to the nested bind as a plain View. A failure inside that bind propagates directly,
      // not through the missing-id message.
      View section = H3.b_2.a(rootView, id);
      if (section == null) {
        break missingId;
      }
      TitleSubtitleImageBinding binding_section = TitleSubtitleImageBinding.bind(section);

        id = ViewIds.badge;
        ImageView badge = (ImageView) H3.b_2.a(rootView, id);
        if (badge == null) {
          break missingId;
        }

        id = ViewIds.main_list;
        RecyclerView list = (RecyclerView) H3.b_2.a(rootView, id);

        if (list == null) {
          break missingId;
        }

        id = ViewIds.animation_view;
        LottieAnimationView animation = (LottieAnimationView) H3.b_2.a(rootView, id);
        if (animation == null) {
          break missingId;
        }

      return new LottieRecyclerBinding((ConstraintLayout) rootView, animation, titleText, header, container, icon,
          subtitleText,overlay,binding_section, badge, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LottieRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value. Parent only supplies layout
    // params unless attachToParent is true.
    View root = inflater.inflate(LayoutIds.lottie_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
