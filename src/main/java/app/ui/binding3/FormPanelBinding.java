/*
 * Binds a form panel rooted in a ConstraintLayout that nests other bindings. bind finds seven
 * required children and binds the search bar from the last of them. It then finds and binds the
 * card, and only after that builds the instance. The constructor adds a toolbar and an options
 * section through their own bind methods, along with five views that are not checked. Each nested
 * bind runs inside this one, so its exceptions surface from FormPanelBinding.bind.
 */
package app.ui.binding3;

import app.ui.binding3.TimerOptionsBinding;
import app.ui.binding3.TimerToolbarBinding;

import com.pritebex.fastlauncher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class FormPanelBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final LinearLayout topRow;

  public final LinearLayout middleRow;

  public final LinearLayout bottomRow;

  public final TextView label;

  public final TextViewCustomFont valueText;

  public final ConstraintLayout panel;

  public final SearchBarBinding headerSection;

  public final ConstraintCardBinding cardSection;

  public final TimerToolbarBinding toolbar;

  public final TextView tvCountdown;

  public final TextView tvEndTime;

  public final TimerOptionsBinding options;

  public final TextView btnStart;

  public final TextView btnStop;

  public final TextView btnDelete;

  private FormPanelBinding(ConstraintLayout rootLayout, LinearLayout topRow,
      LinearLayout middleRow, LinearLayout bottomRow, TextView label,
      TextViewCustomFont valueText, ConstraintLayout panel, SearchBarBinding headerSection,
      ConstraintCardBinding cardSection) {
    this.rootLayout = rootLayout;
    this.topRow = topRow;
    this.middleRow = middleRow;
    this.bottomRow = bottomRow;
    this.label = label;
    this.valueText = valueText;
    this.panel = panel;
    this.headerSection = headerSection;
    this.cardSection = cardSection;
    // toolbar and options are found with plain findViewById on the root and passed straight to
    // their own bind methods, with no null check first. Those calls run during construction, after
    // every checked view was found.
    this.toolbar = TimerToolbarBinding.bind(rootLayout.findViewById(R.id.toolbar));
    // tvCountdown, tvEndTime and the three buttons come from unchecked findViewById on the root.
    // Each is null when the layout has no view with that id.
    this.tvCountdown = rootLayout.findViewById(R.id.tvCountdown);
    this.tvEndTime = rootLayout.findViewById(R.id.tvEndTime);
    this.options = TimerOptionsBinding.bind(rootLayout.findViewById(R.id.options));
    this.btnStart = rootLayout.findViewById(R.id.btnStart);
    this.btnStop = rootLayout.findViewById(R.id.btnStop);
    this.btnDelete = rootLayout.findViewById(R.id.btnDelete);
  }

  public static FormPanelBinding bind(View view) {
    int id;
    LinearLayout topRow, middleRow, bottomRow;
    TextView label;
    TextViewCustomFont valueText;
    ConstraintLayout panel;
    View headerView, cardView;
    SearchBarBinding headerSection;
    ConstraintCardBinding cardSection;
      // middleRow is looked up under row_three and bottomRow under row_four, so the field names do
      // not follow the ids. The first missing child stops the chain and leaves its id in id.
      if ((topRow = ViewBindings.findChildViewById(view , id = R.id.top_row)) != null
            && (middleRow = ViewBindings.findChildViewById(view , id = R.id.row_three)) != null
            && (bottomRow = ViewBindings.findChildViewById(view , id = R.id.row_four)) != null
            && (label = ViewBindings.findChildViewById(view , id = R.id.label_text)) != null
            && (valueText = ViewBindings.findChildViewById(view , id = R.id.value_text)) != null
            && (panel = ViewBindings.findChildViewById(view , id = R.id.panel_layout)) != null
            && (headerView = ViewBindings.findChildViewById(view , id = R.id.search_bar)) != null) {
      // The search bar is bound before card_layout is looked up. Any exception from
      // SearchBarBinding.bind is therefore thrown even when the card is also missing.
      headerSection = SearchBarBinding.bind(headerView);
        // card_layout is checked in a separate step after the header is bound. id is reassigned
        // here so the inner else reports it.
        if ((cardView = ViewBindings.findChildViewById(view , id = R.id.card_layout)) != null) {
      // ConstraintCardBinding.bind requires the card to be a ConstraintLayout holding
      // leading_image, action_icon, title_text and subtitle_text. Otherwise it throws and names
      // the card's missing child, not card_layout.
      cardSection = ConstraintCardBinding.bind(cardView);
      return new FormPanelBinding((ConstraintLayout) view, topRow, middleRow, bottomRow, label, valueText, panel,
          headerSection, cardSection);
    } else {
          // Reached only when card_layout is missing, so id names card_layout.
          throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
    } else {
      // id holds the last one looked up, which names the missing view
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
  }

  /**
   * Inflates R.layout.form_panel without attaching it, adds it to parent only when attachToParent
   * is true (parent must then be non-null), and then binds. The view stays in parent if bind
   * throws.
   */
  public static FormPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    var view = inflater.inflate(R.layout.form_panel, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Returns the view bind was given, cast to ConstraintLayout.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
