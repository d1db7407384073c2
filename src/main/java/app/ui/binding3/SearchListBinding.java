package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.ExtendedEditText;
import com.lanrivio.common.viewlib.TextViewCustomFont;
import com.pritebex.fastlauncher.R;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ExtendedEditText edtSearch;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final TextViewCustomFont footerText;

  @NonNull
  public final FrameLayout adFrame;

  private SearchListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleLabel, @NonNull ImageView searchIcon, @NonNull ExtendedEditText edtSearch, @NonNull RecyclerView resultList, @NonNull TextView footerLabel, @NonNull TextViewCustomFont footerText, @NonNull FrameLayout adFrame) {
    this.rootView = rootView;
    this.titleLabel = titleLabel;
    this.searchIcon = searchIcon;
    this.edtSearch = edtSearch;
    this.resultList = resultList;
    this.footerLabel = footerLabel;
    this.footerText = footerText;
    this.adFrame = adFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      ExtendedEditText edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.resultList;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.footerLabel;
      TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextViewCustomFont footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.adFrame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      return new SearchListBinding((ConstraintLayout) rootView, titleLabel, searchIcon, edtSearch, resultList, footerLabel, footerText, adFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
