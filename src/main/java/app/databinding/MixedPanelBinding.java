package app.databinding;

import com.pritebex.fastlauncher.R;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanrivio.common.viewlib.TextViewCustomFont;


/**
 * Holds two panels, an icon and three text views. All six are required, so bind never builds one
 * with a gap.
 */
public final class MixedPanelBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextViewCustomFont titleText;

  @NonNull
  public final TextViewCustomFont subtitleText;

  @NonNull
  public final TextViewCustomFont footerText;

  private MixedPanelBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull ImageView icon,
      @NonNull TextViewCustomFont titleText,
      @NonNull TextViewCustomFont subtitleText, @NonNull TextViewCustomFont footerText) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.icon = icon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up left panel, right panel, icon, title, subtitle, footer, in that order. id is
   * reassigned before each lookup, so the error names the first absent view. For example, it names
   * panel_icon when both icon and footer are missing.
   */
  @NonNull
  public static MixedPanelBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block and reports its id below.
    int id;
    missingId: {
      id = R.id.left_panel;
      LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.right_panel;
      LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.panel_icon;
      // If the id is on a view of another class, this throws ClassCastException instead of
      // reporting a missing view.
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.panel_title;
      TextViewCustomFont titleText = (TextViewCustomFont) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.panel_subtitle;
      TextViewCustomFont subtitleText = (TextViewCustomFont) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.panel_footer;
      TextViewCustomFont footerText = (TextViewCustomFont) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. The root must be a
      // ConstraintLayout.
      return new MixedPanelBinding((ConstraintLayout) rootView, leftPanel, rightPanel, icon,
          titleText, subtitleText, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MixedPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself. bind would fail its root cast if handed
    // parent.
    View root = inflater.inflate(R.layout.mixed_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
