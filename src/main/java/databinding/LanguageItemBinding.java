/*
 * Binds the item_language layout: a ConstraintLayout root with an icon, a name, a check mark, a
 * Lottie click animation and a divider. bind is used directly after inflate and also by
 * ApplyLanguageBinding on an included copy. A missing ID here therefore surfaces as a
 * NullPointerException from either path.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.pritebex.fastlauncher.R;

public final class LanguageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView languageIcon;

  @NonNull
  public final TextView languageName;

  @NonNull
  public final ImageView languageCheck;

  @NonNull
  public final LottieAnimationView clickAnim;

  /**
   * A plain View, so any view class with the divider ID satisfies bind.
   */
  @NonNull
  public final View divider;

  /**
   * Private; only bind creates instances, after all five children are found.
   */
  private LanguageItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView languageIcon, @NonNull TextView languageName, @NonNull ImageView languageCheck, @NonNull LottieAnimationView clickAnim, @NonNull View divider) {
    this.rootView = rootView;
    this.languageIcon = languageIcon;
    this.languageName = languageName;
    this.languageCheck = languageCheck;
    this.clickAnim = clickAnim;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach false makes inflate return the row root itself; the manual addView needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each of the five searches, so a break names the view that failed and
    // skips the rest.
    missingId: {
      id = R.id.language_icon;
      ImageView languageIcon = ViewBindings.findChildViewById(rootView, id);
      if (languageIcon == null) {
        break missingId;
      }

      id = R.id.language_name;
      TextView languageName = ViewBindings.findChildViewById(rootView, id);
      if (languageName == null) {
        break missingId;
      }

      id = R.id.language_check;
      ImageView languageCheck = ViewBindings.findChildViewById(rootView, id);
      if (languageCheck == null) {
        break missingId;
      }

      id = R.id.click_anim;
      // clickAnim must be a LottieAnimationView; another class under click_anim throws
      // ClassCastException at this assignment.
      LottieAnimationView clickAnim = ViewBindings.findChildViewById(rootView, id);
      if (clickAnim == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; when called from ApplyLanguageBinding, the root
      // is the included view found under item_language.
      return new LanguageItemBinding((ConstraintLayout) rootView, languageIcon, languageName, languageCheck, clickAnim, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
