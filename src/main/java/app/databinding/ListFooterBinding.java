package app.databinding;

import com.pritebex.fastlauncher.R;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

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


/**
 * Holds a header, a title, a container, an icon, a list and the nested title-section binding.
 */
public final class ListFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TitleSubtitleImageBinding section;

  @NonNull
  public final TextView titleText;

  /**
   * titleText comes second and section fifth in this parameter list, unlike the field order.
   */
  private ListFooterBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout header,
      @NonNull TextView titleText, @NonNull FrameLayout container, @NonNull TitleSubtitleImageBinding section,
      @NonNull ImageView icon, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.header = header;
    this.container = container;
    this.icon = icon;
    this.list = list;
    this.section = section;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up header, label_text, overlay_frame, title_section, badge, footer_list in that order.
   * Only the first absent id reaches the message.
   */
  @NonNull
  public static ListFooterBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.label_text;
      // titleText takes the view with id label_text.
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.overlay_frame;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title_section;
      // Passed as a plain View to the nested bind. Exceptions from that bind propagate unchanged.
      View section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }
      TitleSubtitleImageBinding binding_section = TitleSubtitleImageBinding.bind(section);

      id = R.id.badge;
      // icon takes the view with id badge.
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.footer_list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ListFooterBinding((ConstraintLayout) rootView, header, titleText, container,
          binding_section, icon, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root, which bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
