/*
 * Binds the apply_language layout, a ConstraintLayout holding a Lottie animation, a text view and
 * an included item layout. bind checks the two direct views, then finds the include root and hands
 * it to LanguageItemBinding.bind. The result therefore nests a second binding in itemLanguage.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.pritebex.fastlauncher.R;

public final class ApplyLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView applyText;

  /**
   * Exposes the included row as its own binding rather than as a raw view, so its children are
   * reached as itemLanguage.languageName and so on.
   */
  @NonNull
  public final LanguageItemBinding itemLanguage;

  private ApplyLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView animationView, @NonNull TextView applyText, @NonNull LanguageItemBinding itemLanguage) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.applyText = applyText;
    this.itemLanguage = itemLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the returned view is the layout root; a true attachToParent then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.apply_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.apply_text;
      TextView applyText = ViewBindings.findChildViewById(rootView, id);
      if (applyText == null) {
        break missingId;
      }

      id = R.id.item_language;
      // Looked up as a plain View because only its presence is checked here; its children are
      // validated by the nested bind.
      View itemLanguageView = ViewBindings.findChildViewById(rootView, id);
      if (itemLanguageView == null) {
        break missingId;
      }
      // Throws its own NullPointerException naming the missing inner ID, outside this block, so
      // that case never reaches the message built below.
      LanguageItemBinding itemLanguage = LanguageItemBinding.bind(itemLanguageView);

      return new ApplyLanguageBinding((ConstraintLayout) rootView, animationView, applyText, itemLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
