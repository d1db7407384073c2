/*
 * Binds a section layout whose header title, expandable body, toggle text and footer are found by
 * id under a ConstraintLayout root. The no-parent inflate delegates to the three-argument form,
 * which inflates the layout and then calls bind. bind returns a binding only when every required
 * child exists; otherwise it throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.launcher3.views.ExpandableLayout;
import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

public final class ExpandableSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewCustomFont headerTitle;

  @NonNull
  public final ExpandableLayout expandableBody;

  @NonNull
  public final TextViewCustomFont toggleText;

  @NonNull
  public final ConstraintLayout bodyContainer;

  @NonNull
  public final TextViewCustomFont footerText;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ExpandableSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextViewCustomFont headerTitle, @NonNull ExpandableLayout expandableBody,
      @NonNull TextViewCustomFont toggleText, @NonNull ConstraintLayout bodyContainer,
      @NonNull TextViewCustomFont footerText) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
    this.expandableBody = expandableBody;
    this.toggleText = toggleText;
    this.bodyContainer = bodyContainer;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent means the root gets no parent-derived layout params and is never
   * attached.
   */
  @NonNull
  public static ExpandableSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandableSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so attachment happens only through the explicit addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131624310, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableSectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order header, body, toggle, then footer, with id updated before each one.
    // A layout that lacks both the toggle and the footer therefore reports only the toggle's id.
    missingId: {
      id = 2131427522;
      TextViewCustomFont headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = 2131427989;
      ExpandableLayout expandableBody = ViewBindings.findChildViewById(rootView, id);
      if (expandableBody == null) {
        break missingId;
      }

      id = 2131428864;
      TextViewCustomFont toggleText = ViewBindings.findChildViewById(rootView, id);
      if (toggleText == null) {
        break missingId;
      }

      // The root view itself doubles as the body container.
      ConstraintLayout bodyContainer = (ConstraintLayout) rootView;

      // The body-container step between the toggle and the footer cannot fail, so a missing footer
      // still reports the footer's own id.
      id = 2131428962;
      TextViewCustomFont footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // rootView is passed both as the root and as bodyContainer, so getRoot() and bodyContainer
      // return the same instance.
      return new ExpandableSectionBinding((ConstraintLayout) rootView, headerTitle, expandableBody,
          toggleText, bodyContainer, footerText);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown, in which case that
    // exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
