/*
 * Binds the search_settings_section layout: inflate builds the tree, and bind looks up fifteen
 * views by id and keeps them in public final fields. Seven are SwitchCompat toggles, three are
 * TextViews and five are held as plain Views. The first id not found ends the lookups and throws a
 * NullPointerException that names it. The root is cast to LinearLayout, so the layout's top view
 * must be one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class SectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat appSuggestions;

  @NonNull
  public final SwitchCompat searchHistory;

  /**
   * Held as a plain View, unlike the switches, so without a cast callers get only View methods
   * such as visibility and click listeners.
   */
  @NonNull
  public final View smartSuggestions;

  @NonNull
  public final TextView smartSuggestionsDes;

  /**
   * This field is the switch for smart suggestions, not smartSuggestions above, which is typed
   * only as View.
   */
  @NonNull
  public final SwitchCompat smartSuggestionsSetting;

  @NonNull
  public final View smartDivider;

  @NonNull
  public final TextView discoveryTitle;

  @NonNull
  public final TextView discoveryDesc;

  @NonNull
  public final SwitchCompat discoverySwitch;

  @NonNull
  public final SwitchCompat contactsSwitch;

  @NonNull
  public final SwitchCompat calendarSwitch;

  @NonNull
  public final SwitchCompat gallerySwitch;

  /**
   * Like smartSuggestions, files and filesSetting are typed as View; a caller that needs a
   * subclass method must cast.
   */
  @NonNull
  public final View files;

  @NonNull
  public final View filesSetting;

  @NonNull
  public final View divider;

  /**
   * Private: instances come only from bind, after every lookup has succeeded, so no field is ever
   * null.
   */
  private SectionBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat appSuggestions, @NonNull SwitchCompat searchHistory, @NonNull View smartSuggestions, @NonNull TextView smartSuggestionsDes, @NonNull SwitchCompat smartSuggestionsSetting, @NonNull View smartDivider, @NonNull TextView discoveryTitle, @NonNull TextView discoveryDesc, @NonNull SwitchCompat discoverySwitch, @NonNull SwitchCompat contactsSwitch, @NonNull SwitchCompat calendarSwitch, @NonNull SwitchCompat gallerySwitch, @NonNull View files, @NonNull View filesSetting, @NonNull View divider) {
    this.rootView = rootView;
    this.appSuggestions = appSuggestions;
    this.searchHistory = searchHistory;
    this.smartSuggestions = smartSuggestions;
    this.smartSuggestionsDes = smartSuggestionsDes;
    this.smartSuggestionsSetting = smartSuggestionsSetting;
    this.smartDivider = smartDivider;
    this.discoveryTitle = discoveryTitle;
    this.discoveryDesc = discoveryDesc;
    this.discoverySwitch = discoverySwitch;
    this.contactsSwitch = contactsSwitch;
    this.calendarSwitch = calendarSwitch;
    this.gallerySwitch = gallerySwitch;
    this.files = files;
    this.filesSetting = filesSetting;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates detached and attaches by hand. When attachToParent is true, parent must be
    // non-null or addView fails.
    View root = inflater.inflate(R.layout.search_settings_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still set to that view's id, and
    // the code after the block reports it.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If both search_history and
      // divider are absent, the message names search_history only.
      id = R.id.app_suggestions;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches.
      SwitchCompat appSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (appSuggestions == null) {
        break missingId;
      }

      id = R.id.search_history;
      SwitchCompat searchHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchHistory == null) {
        break missingId;
      }

      id = R.id.smart_suggestions;
      View smartSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (smartSuggestions == null) {
        break missingId;
      }

      id = R.id.smart_suggestions_des;
      TextView smartSuggestionsDes = ViewBindings.findChildViewById(rootView, id);
      if (smartSuggestionsDes == null) {
        break missingId;
      }

      id = R.id.smart_suggestions_setting;
      SwitchCompat smartSuggestionsSetting = ViewBindings.findChildViewById(rootView, id);
      if (smartSuggestionsSetting == null) {
        break missingId;
      }

      id = R.id.smart_divider;
      View smartDivider = ViewBindings.findChildViewById(rootView, id);
      if (smartDivider == null) {
        break missingId;
      }

      id = R.id.discovery_title;
      TextView discoveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (discoveryTitle == null) {
        break missingId;
      }

      id = R.id.discovery_desc;
      TextView discoveryDesc = ViewBindings.findChildViewById(rootView, id);
      if (discoveryDesc == null) {
        break missingId;
      }

      id = R.id.discovery_switch;
      SwitchCompat discoverySwitch = ViewBindings.findChildViewById(rootView, id);
      if (discoverySwitch == null) {
        break missingId;
      }

      id = R.id.contacts_switch;
      SwitchCompat contactsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (contactsSwitch == null) {
        break missingId;
      }

      id = R.id.calendar_switch;
      SwitchCompat calendarSwitch = ViewBindings.findChildViewById(rootView, id);
      if (calendarSwitch == null) {
        break missingId;
      }

      id = R.id.gallery_switch;
      SwitchCompat gallerySwitch = ViewBindings.findChildViewById(rootView, id);
      if (gallerySwitch == null) {
        break missingId;
      }

      id = R.id.files;
      View files = ViewBindings.findChildViewById(rootView, id);
      if (files == null) {
        break missingId;
      }

      id = R.id.files_setting;
      View filesSetting = ViewBindings.findChildViewById(rootView, id);
      if (filesSetting == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, before the
      // constructor runs.
      return new SectionBinding((LinearLayout) rootView, appSuggestions, searchHistory, smartSuggestions, smartSuggestionsDes, smartSuggestionsSetting, smartDivider, discoveryTitle, discoveryDesc, discoverySwitch, contactsSwitch, calendarSwitch, gallerySwitch, files, filesSetting, divider);
    }
    // getResourceName gives the id's package:type/name form, so a missing divider yields a message
    // ending in id/divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
