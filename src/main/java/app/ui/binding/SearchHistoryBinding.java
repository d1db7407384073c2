/*
 * Binds the search history section: a history list layout, an empty-state text, a divider, a clear
 * text and a delete view, all under a ConstraintLayout root. inflate builds the tree and calls
 * bind. bind looks up the five children in order and either returns a fully populated binding or
 * throws, naming the first id it could not find. There is no no-parent inflate overload here, so
 * callers pass a parent or null explicitly.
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

import com.android.launcher3.appsearch.smart_search.ui.HistoryManagerLayout;
import com.pritebex.fastlauncher.settings.custom.TextViewCustomFont;

public final class SearchHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HistoryManagerLayout historyList;

  @NonNull
  public final TextViewCustomFont emptyText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextViewCustomFont clearText;

  /** The delete-all button of the history section. */
  @NonNull
  public final View delete;

  /**
   * Private; only bind constructs instances, after all five lookups succeed, so every public field
   * is non-null.
   */
  private SearchHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull HistoryManagerLayout historyList, @NonNull TextViewCustomFont emptyText,
      @NonNull View dividerView, @NonNull TextViewCustomFont clearText, @NonNull View delete) {
    this.delete = delete;
    this.rootView = rootView;
    this.historyList = historyList;
    this.emptyText = emptyText;
    this.dividerView = dividerView;
    this.clearText = clearText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; if attachToParent is true, the parent must be
    // non-null for the addView below.
    View root = inflater.inflate(2131624309, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run list, empty text, divider, clear text, then delete, with id updated first each
    // time. If only the delete view is missing, the first four succeed and the message names
    // R.id.delete_history.
    missingId: {
      id = 2131427553;
      // findChildViewById is generic; the HistoryManagerLayout type is enforced by a cast here, so
      // a view with this id of another class throws ClassCastException instead of being reported
      // missing.
      HistoryManagerLayout historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = 2131427832;
      TextViewCustomFont emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = 2131427871;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131429016;
      TextViewCustomFont clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      // This id is read from the fully qualified R class, and it is checked last, so it is
      // reported only if all four earlier children exist.
      id = com.pritebex.fastlauncher.R.id.delete_history;
      View delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      return new SearchHistoryBinding((ConstraintLayout) rootView, historyList, emptyText,
          dividerView, clearText, delete);
    }
    // getResourceName throws Resources.NotFoundException for an id that these resources do not
    // define, which would replace the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
