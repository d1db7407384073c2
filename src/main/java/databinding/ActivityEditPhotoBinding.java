/*
 * Gives typed access to the fourteen required views of the activity_edit_photo layout, whose root
 * must be a ConstraintLayout. These are the top bar buttons, the PhotoEditorView, the tool and
 * shape containers, the adjustment seekbar row, the panel toggles and two BottomNavView bars. Both
 * inflate overloads end in bind. bind checks every ID in a fixed order, then either returns a
 * fully populated binding or throws a NullPointerException naming the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanrivio.common.viewlib.view.BottomNavView;
import com.lanrivio.common.viewlib.view.FocalSeekbarView;
import com.lanrivio.iosgallery.lib.edit.editor.PhotoEditorView;
import com.pritebex.fastlauncher.R;

/**
 * Instances are immutable: every public field is final and set once by the private constructor.
 */
public final class ActivityEditPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final PhotoEditorView photoView;

  /**
   * Typed only as View, so the layout may place a view of any class under this ID and bind still
   * accepts it.
   */
  @NonNull
  public final View deferView;

  @NonNull
  public final FrameLayout toolContainer;

  @NonNull
  public final FrameLayout shapeOptions;

  @NonNull
  public final LinearLayout adjustValueContainer;

  @NonNull
  public final FocalSeekbarView adjustSeekbar;

  @NonNull
  public final ImageView btnPanelOpen;

  @NonNull
  public final ImageView btnPanelClose;

  @NonNull
  public final BottomNavView drawNav;

  @NonNull
  public final BottomNavView adjustNav;

  private ActivityEditPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack, @NonNull ImageView btnUndo, @NonNull ImageView btnRedo, @NonNull TextView btnSave, @NonNull PhotoEditorView photoView, @NonNull View deferView, @NonNull FrameLayout toolContainer, @NonNull FrameLayout shapeOptions, @NonNull LinearLayout adjustValueContainer, @NonNull FocalSeekbarView adjustSeekbar, @NonNull ImageView btnPanelOpen, @NonNull ImageView btnPanelClose, @NonNull BottomNavView drawNav, @NonNull BottomNavView adjustNav) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnUndo = btnUndo;
    this.btnRedo = btnRedo;
    this.btnSave = btnSave;
    this.photoView = photoView;
    this.deferView = deferView;
    this.toolContainer = toolContainer;
    this.shapeOptions = shapeOptions;
    this.adjustValueContainer = adjustValueContainer;
    this.adjustSeekbar = adjustSeekbar;
    this.btnPanelOpen = btnPanelOpen;
    this.btnPanelClose = btnPanelClose;
    this.drawNav = drawNav;
    this.adjustNav = adjustNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach false even when a parent is given. The parent only supplies layout
    // parameters, while attaching with true would make the inflater return the parent and bind
    // would look for the IDs in the wrong tree.
    View root = inflater.inflate(R.layout.activity_edit_photo, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPhotoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for all fourteen checks. id is set before each lookup, so
    // after a break it names exactly the view that was absent, and later views are not searched at
    // all.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById is generic, so the declared type on the left acts as a cast. A view of
      // another class under this ID throws ClassCastException rather than taking the break.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      ImageView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.photoView;
      PhotoEditorView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.deferView;
      View deferView = ViewBindings.findChildViewById(rootView, id);
      if (deferView == null) {
        break missingId;
      }

      id = R.id.toolContainer;
      FrameLayout toolContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolContainer == null) {
        break missingId;
      }

      id = R.id.shapeOptions;
      FrameLayout shapeOptions = ViewBindings.findChildViewById(rootView, id);
      if (shapeOptions == null) {
        break missingId;
      }

      id = R.id.adjustValueContainer;
      LinearLayout adjustValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (adjustValueContainer == null) {
        break missingId;
      }

      id = R.id.adjustSeekbar;
      FocalSeekbarView adjustSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (adjustSeekbar == null) {
        break missingId;
      }

      id = R.id.btnPanelOpen;
      ImageView btnPanelOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnPanelOpen == null) {
        break missingId;
      }

      id = R.id.btnPanelClose;
      ImageView btnPanelClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPanelClose == null) {
        break missingId;
      }

      // drawNav and adjustNav are two separate BottomNavView instances under distinct IDs, and
      // both must be present for bind to succeed.
      id = R.id.drawNav;
      BottomNavView drawNav = ViewBindings.findChildViewById(rootView, id);
      if (drawNav == null) {
        break missingId;
      }

      id = R.id.adjustNav;
      BottomNavView adjustNav = ViewBindings.findChildViewById(rootView, id);
      if (adjustNav == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root cast throws if the layout root
      // is not a ConstraintLayout.
      return new ActivityEditPhotoBinding((ConstraintLayout) rootView, btnBack, btnUndo, btnRedo, btnSave, photoView, deferView, toolContainer, shapeOptions, adjustValueContainer, adjustSeekbar, btnPanelOpen, btnPanelClose, drawNav, adjustNav);
    }
    // Example: a layout without btnRedo stops the search after btnUndo, and the message carries
    // the full resource name of btnRedo as returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
