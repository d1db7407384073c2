package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.common.viewlib.TextViewCustomFont;

import res.LayoutIds;
import res.ViewIds;

/**
 * Holds the list panel views plus a nested binding, so toolbar gives typed access to the title
 * section's own views.
 */
public final class ListPanelBinding implements H3.a_2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextViewCustomFont emptyText;

  @NonNull
  public final TitleSubtitleImageBinding toolbar;

  @NonNull
  public final ImageView bottomIcon;

  private ListPanelBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout header,
      @NonNull RecyclerView list, @NonNull FrameLayout container,
      @NonNull TextViewCustomFont emptyText, @NonNull TitleSubtitleImageBinding toolbar,
      @NonNull ImageView bottomIcon) {
    this.rootView = rootView;
    this.header = header;
    this.list = list;
    this.container = container;
    this.emptyText = emptyText;
    this.toolbar = toolbar;
    this.bottomIcon = bottomIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The first absent id stops the lookups. Views after it, such as badge after title_section, are
   * not fetched.
   */
  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      id = ViewIds.header;
      LinearLayout header = (LinearLayout) H3.b_2.a(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.item_list;
      RecyclerView list = (RecyclerView) H3.b_2.a(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.content_frame;
      FrameLayout container = (FrameLayout) H3.b_2.a(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The field is emptyText, but it takes the view with id label_text. The id, not the field
      // name, decides what is bound.
      id = ViewIds.label_text;
      TextViewCustomFont emptyText = (TextViewCustomFont) H3.b_2.a(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = ViewIds.title_section;
      // Fetched as a plain View and handed to the nested bind, which does its own checks. Any
      // exception from that bind passes straight out of this method, not through the missing-id
      // message.
      View toolbar = H3.b_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      TitleSubtitleImageBinding binding_toolbar = TitleSubtitleImageBinding.bind(toolbar);

      id = ViewIds.badge;
      ImageView bottomIcon = (ImageView) H3.b_2.a(rootView, id);
      if (bottomIcon == null) {
        break missingId;
      }

      return new ListPanelBinding((ConstraintLayout) rootView, header, list, container, emptyText,
          binding_toolbar, bottomIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the result, so bind gets this layout's own root.
    View root = inflater.inflate(LayoutIds.list_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
