/*
 * Binds a panel layout with a ConstraintLayout root and nine required children: an avatar, a
 * title, a phone number text, call and sms images, an extra image, two LinearLayouts and a
 * divider. inflate creates the tree from R.layout.settings_panel and passes it to bind. bind
 * resolves the children strictly in that order and stops at the first one it cannot find. The
 * result exposes every child as a non-null public field, so callers never need null checks on
 * them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pritebex.fastlauncher.R;

public final class SettingsPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final ImageView call;

  @NonNull
  public final ImageView sms;

  @NonNull
  public final ImageView icGalleryPer;

  @NonNull
  public final LinearLayout layoutItemContact;

  @NonNull
  public final LinearLayout layoutGrantPerContact;

  @NonNull
  public final View divider;

  /**
   * Private, and reached only from bind, after all nine lookups have returned non-null views.
   */
  private SettingsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar, @NonNull TextView titleText, @NonNull TextView phoneNumber, @NonNull ImageView call, @NonNull ImageView sms, @NonNull ImageView icGalleryPer, @NonNull LinearLayout layoutItemContact, @NonNull LinearLayout layoutGrantPerContact, @NonNull View divider) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.titleText = titleText;
    this.phoneNumber = phoneNumber;
    this.call = call;
    this.sms = sms;
    this.icGalleryPer = icGalleryPer;
    this.layoutItemContact = layoutItemContact;
    this.layoutGrantPerContact = layoutGrantPerContact;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the panel comes back detached and with only its
    // own XML layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that attaching is done by the optional addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so the break reports only the first absent child. For
    // example, if both call and sms are missing, the message names R.id.call, because call is
    // checked before sms.
    missingId: {
      id = R.id.avatar;
      // The generic lookup is cast to the declared type at each assignment; a view with the right
      // id but the wrong class throws ClassCastException at that step rather than being reported
      // missing.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.call;
      ImageView call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.sms;
      ImageView sms = ViewBindings.findChildViewById(rootView, id);
      if (sms == null) {
        break missingId;
      }

      id = R.id.icGalleryPer;
      ImageView icGalleryPer = ViewBindings.findChildViewById(rootView, id);
      if (icGalleryPer == null) {
        break missingId;
      }

      id = R.id.layoutItemContact;
      // Both LinearLayouts are required. A layout that omits either one fails here, even when
      // every earlier child is present.
      LinearLayout layoutItemContact = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemContact == null) {
        break missingId;
      }

      id = R.id.layoutGrantPerContact;
      LinearLayout layoutGrantPerContact = ViewBindings.findChildViewById(rootView, id);
      if (layoutGrantPerContact == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is typed as plain View, so any view class with this id satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new SettingsPanelBinding((ConstraintLayout) rootView, avatar, titleText, phoneNumber, call, sms, icGalleryPer, layoutItemContact, layoutGrantPerContact, divider);
    }
    // getResourceName turns the id into a readable resource name for the message, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
