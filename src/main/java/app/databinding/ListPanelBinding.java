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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.common.viewlib.TextViewCustomFont;


/**
 * Holds the list panel views plus a nested binding, so toolbar gives typed access to the title
 * section's own views.
 */
public final class ListPanelBinding implements ViewBinding {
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
      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The field is emptyText, but it takes the view with id label_text. The id, not the field
      // name, decides what is bound.
      id = R.id.label_text;
      TextViewCustomFont emptyText = (TextViewCustomFont) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.title_section;
      // Fetched as a plain View and handed to the nested bind, which does its own checks. Any
      // exception from that bind passes straight out of this method, not through the missing-id
      // message.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      TitleSubtitleImageBinding binding_toolbar = TitleSubtitleImageBinding.bind(toolbar);

      id = R.id.badge;
      ImageView bottomIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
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
    View root = inflater.inflate(R.layout.list_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
