/*
 * Binds a detail panel rooted in a ConstraintLayout, either by inflating R.layout.detail_panel or
 * by wrapping an existing view. bind requires eleven children and throws if any is missing. The
 * constructor then fills six more fields with plain findViewById on the root, and nothing checks
 * those six. Callers reach the views through the public final fields and the root through getRoot.
 */
package app.ui.binding3;

import android.widget.TextView;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class DetailPanelBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final LinearLayout rowOne;

  public final LinearLayout rowTwo;

  public final LinearLayout rowThree;

  public final LinearLayout rowFour;

  public final FrameLayout frame;

  public final TextViewCustomFont titleText;

  public final ImageView icon;

  public final RecyclerView itemList;

  public final TextViewCustomFont subtitleText;

  public final AppCompatTextView countLabel;

  public final View divider;

  public final TextView btnStart;

  public final TextView btnStop;

  public final TextView btnLap;

  public final TextView btnReset;

  public final TextView tvLap;

  public final ImageView ivFlag;

  private DetailPanelBinding(ConstraintLayout rootLayout, LinearLayout rowOne,
      LinearLayout rowTwo, LinearLayout rowThree, LinearLayout rowFour, FrameLayout frame,
      TextViewCustomFont titleText, ImageView icon, RecyclerView itemList,
      TextViewCustomFont subtitleText, AppCompatTextView countLabel, View divider) {
    this.rootLayout = rootLayout;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.frame = frame;
    this.titleText = titleText;
    this.icon = icon;
    this.itemList = itemList;
    this.subtitleText = subtitleText;
    this.countLabel = countLabel;
    this.divider = divider;
    // These six come from View.findViewById on the root, which also tests the root itself and
    // returns null when no view has the id. Any of btnStart, btnStop, btnLap, btnReset, tvLap and
    // ivFlag may therefore be null, and callers must check before use. A view of another type
    // under one of these ids throws ClassCastException during construction.
    this.btnStart = rootLayout.findViewById(R.id.btnStart);
    this.btnStop = rootLayout.findViewById(R.id.btnStop);
    this.btnLap = rootLayout.findViewById(R.id.btnLap);
    this.btnReset = rootLayout.findViewById(R.id.btnReset);
    this.tvLap = rootLayout.findViewById(R.id.tvLap);
    this.ivFlag = rootLayout.findViewById(R.id.ivFlag);
  }

  /**
   * Wraps a view that is already inflated, such as the one inflate produces. Every reference the
   * constructor receives from here is non-null.
   */
  public static DetailPanelBinding bind(View view) {
    int id;
    LinearLayout rowOne, rowTwo, rowThree, rowFour;
    FrameLayout frame;
    TextViewCustomFont titleText, subtitleText;
    ImageView icon;
    RecyclerView itemList;
    AppCompatTextView countLabel;
    View divider;
      // Evaluation stops at the first null and leaves id on that view. A layout missing several views
      // reports only the earliest in this order, starting with row_one. countLabel must be an
      // AppCompatTextView or the cast throws ClassCastException.
      if ((rowOne = ViewBindings.findChildViewById(view , id = R.id.row_one)) != null
            && (rowTwo = ViewBindings.findChildViewById(view , id = R.id.row_two)) != null
            && (rowThree = ViewBindings.findChildViewById(view , id = R.id.row_three)) != null
            && (rowFour = ViewBindings.findChildViewById(view , id = R.id.row_four)) != null
            && (frame = ViewBindings.findChildViewById(view , id = R.id.content_frame)) != null
            && (titleText = ViewBindings.findChildViewById(view , id = R.id.panel_title)) != null
            && (icon = ViewBindings.findChildViewById(view , id = R.id.panel_icon)) != null
            && (itemList = ViewBindings.findChildViewById(view , id = R.id.panel_list)) != null
            && (subtitleText = ViewBindings.findChildViewById(view , id = R.id.panel_subtitle)) != null
            && (countLabel = ViewBindings.findChildViewById(view , id = R.id.count_label)) != null
            && (divider = ViewBindings.findChildViewById(view , id = R.id.bottom_divider)) != null) {
      // The root cast happens only after every required child is found, so a wrong root type
      // surfaces as ClassCastException, not as the missing-view exception.
      return new DetailPanelBinding(
              (ConstraintLayout) view,
              rowOne, rowTwo, rowThree, rowFour,
              frame, titleText,
              icon,
              itemList,
              subtitleText,
              countLabel,
              divider);
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * A true attachToParent needs a non-null parent, since parent.addView is called on it.
   */
  public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout params without adding
    // the view. The returned view is therefore the panel root and not parent, which is what bind
    // needs.
    var view = inflater.inflate(R.layout.detail_panel, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind throws, the view stays in parent.
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Returns the view that was passed to bind, typed as ConstraintLayout.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
