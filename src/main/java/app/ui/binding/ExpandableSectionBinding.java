package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.android.launcher3.views.ExpandableLayout;
import com.pritebex.fastlauncher.R;

public final class ExpandableSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final ExpandableLayout expandSuggestion;

  @NonNull
  public final TextView showMore;

  @NonNull
  public final TextView tapSetupSuggest;

  private ExpandableSectionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerTitle, @NonNull ExpandableLayout expandSuggestion, @NonNull TextView showMore, @NonNull TextView tapSetupSuggest) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
    this.expandSuggestion = expandSuggestion;
    this.showMore = showMore;
    this.tapSetupSuggest = tapSetupSuggest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandableSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandableSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.expandable_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.expandSuggestion;
      ExpandableLayout expandSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (expandSuggestion == null) {
        break missingId;
      }

      id = R.id.showMore;
      TextView showMore = ViewBindings.findChildViewById(rootView, id);
      if (showMore == null) {
        break missingId;
      }

      id = R.id.tapSetupSuggest;
      TextView tapSetupSuggest = ViewBindings.findChildViewById(rootView, id);
      if (tapSetupSuggest == null) {
        break missingId;
      }

      return new ExpandableSectionBinding((ConstraintLayout) rootView, headerTitle, expandSuggestion, showMore, tapSetupSuggest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
