/*
 * Binds a search screen rooted in a RelativeLayout. It covers a header frame, a search field with
 * its frame and two icons, and a content layout with a result list. It also covers a title label
 * and text and a footer label and text. inflate creates the view from R.layout.search_list and
 * passes it to bind, which requires eleven children before constructing. The constructor then
 * fills edtSearch and adFrame with unchecked findViewById, so those two can be null while every
 * other field is non-null.
 */
package app.ui.binding3;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.lanrivio.common.viewlib.ExtendedEditText;
import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class SearchListBinding implements ViewBinding {
  private final RelativeLayout rootLayout;

  public final FrameLayout headerFrame;

  public final ExtendedEditText searchField;

  public final FrameLayout searchFrame;

  public final ImageView searchIcon;

  public final ImageView clearIcon;

  public final RelativeLayout contentLayout;

  public final RecyclerView resultList;

  public final TextView titleLabel;

  public final TextViewCustomFont titleText;

  public final TextView footerLabel;

  public final TextViewCustomFont footerText;

  public final ExtendedEditText edtSearch;

  public final FrameLayout adFrame;

  private SearchListBinding(RelativeLayout rootLayout, FrameLayout headerFrame,
      ExtendedEditText searchField, FrameLayout searchFrame, ImageView searchIcon,
      ImageView clearIcon, RelativeLayout contentLayout, RecyclerView resultList,
      TextView titleLabel, TextViewCustomFont titleText, TextView footerLabel,
      TextViewCustomFont footerText) {
    this.rootLayout = rootLayout;
    this.headerFrame = headerFrame;
    this.searchField = searchField;
    this.searchFrame = searchFrame;
    this.searchIcon = searchIcon;
    this.clearIcon = clearIcon;
    this.contentLayout = contentLayout;
    this.resultList = resultList;
    this.titleLabel = titleLabel;
    this.titleText = titleText;
    this.footerLabel = footerLabel;
    this.footerText = footerText;
    // findViewById on the root also tests the root itself and returns null when the id is absent.
    // edtSearch uses a different id from search_field, so it may point at another view than
    // searchField, or be null.
    this.edtSearch = rootLayout.findViewById(R.id.edtSearch);
    this.adFrame = rootLayout.findViewById(R.id.adFrame);
  }

  /**
   * Lookups run top to bottom and stop at the first null, so the last id assigned is the one
   * reported. Each found view is cast to its variable's type. A view of another class under the
   * same id throws ClassCastException rather than the NullPointerException below.
   */
  public static SearchListBinding bind(View view) {
    int id;
    FrameLayout headerFrame, searchFrame;
    ExtendedEditText searchField;
    ImageView searchIcon, clearIcon;
    TextViewCustomFont titleText, footerText;
    RelativeLayout contentLayout;
    RecyclerView resultList;
    TextView titleLabel, footerLabel;
      // headerFrame is read from top_frame, the id ImageButtonListBinding reads as its frame.
      // titleText is read from search_title_text, not title_text.
      if ((headerFrame = ViewBindings.findChildViewById(view , id = R.id.top_frame)) != null
            && (searchField = ViewBindings.findChildViewById(view , id = R.id.search_field)) != null
            && (searchFrame = ViewBindings.findChildViewById(view , id = R.id.search_frame)) != null
            && (searchIcon = ViewBindings.findChildViewById(view , id = R.id.search_icon)) != null
            && (clearIcon = ViewBindings.findChildViewById(view , id = R.id.clear_icon)) != null
            && (contentLayout = ViewBindings.findChildViewById(view , id = R.id.content_layout)) != null
            && (resultList = ViewBindings.findChildViewById(view , id = R.id.result_list)) != null
            && (titleLabel = ViewBindings.findChildViewById(view , id = R.id.title_label)) != null
            && (titleText = ViewBindings.findChildViewById(view , id = R.id.search_title_text)) != null
            && (footerLabel = ViewBindings.findChildViewById(view , id = R.id.footer_label)) != null
            && (footerText = ViewBindings.findChildViewById(view , id = R.id.footer_text)) != null) {
      // The root cast comes last, so a root that is not a RelativeLayout is detected only after
      // all eleven children were found.
      return new SearchListBinding((RelativeLayout) view, headerFrame, searchField, searchFrame, searchIcon, clearIcon, contentLayout, resultList, titleLabel, titleText, footerLabel, footerText);
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * Inflates with attachToRoot false, so a non-null parent only supplies layout params. The view
   * is then added when attachToParent is true, which needs a non-null parent.
   */
  public static SearchListBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
    var view = inflater.inflate(R.layout.search_list, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // bind runs after any addView, so a failure leaves the view in parent.
    return bind(view);
  }

  /**
   * Returns the RelativeLayout passed to bind.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }
}
