/*
 * Binds the quad_text_row layout, a LinearLayout root holding four TextViewCustomFont views.
 * inflate builds the tree and calls bind, which checks the four children and wraps them. A missing
 * child makes it throw a NullPointerException naming the first absent id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.lanrivio.common.viewlib.TextViewCustomFont;

public final class QuadTextRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewCustomFont textOne;

  /**
   * The field order here is one, four, two, three; the constructor and bind use the same order, so
   * callers must pair names, not positions.
   */
  @NonNull
  public final TextViewCustomFont textFour;

  @NonNull
  public final TextViewCustomFont textTwo;

  @NonNull
  public final TextViewCustomFont textThree;

  private QuadTextRowBinding(@NonNull LinearLayout rootView, @NonNull TextViewCustomFont textOne,
      @NonNull TextViewCustomFont textFour, @NonNull TextViewCustomFont textTwo,
      @NonNull TextViewCustomFont textThree) {
    this.rootView = rootView;
    this.textOne = textOne;
    this.textFour = textFour;
    this.textTwo = textTwo;
    this.textThree = textThree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuadTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and lets the code below attach it, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.quad_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuadTextRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The search order is textOne, textFour, textTwo, textThree. For example, if textTwo and
      // textFour are both missing, the exception names textFour, because it is checked earlier.
      id = R.id.textOne;
      TextViewCustomFont textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.textFour;
      TextViewCustomFont textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.textTwo;
      TextViewCustomFont textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.textThree;
      TextViewCustomFont textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which puts textFour second. The
      // root cast requires a LinearLayout.
      return new QuadTextRowBinding((LinearLayout) rootView, textOne, textFour, textTwo,
          textThree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the first missing id by its full resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
