/*
 * Wraps a view tree whose root is a ColorPickerLayout and exposes its twelve swatch views and the
 * preview image as final fields. The only entry point is bind, which looks up swatch_1 through
 * swatch_12 and then swatch_preview, in that order, and hands them to the private constructor.
 * There is no inflate method here, so the caller must already have inflated the layout. Once
 * built, every field is non-null and fixed for the life of the binding.
 */
package app.databinding;

import com.pritebex.fastlauncher.R;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrivio.ralvetra.view.colorpicker.ColorPickerLayout;


public final class ColorPickerBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept as the ColorPickerLayout subtype so getRoot can return it and
   * callers need no cast.
   */
  @NonNull
  private final ColorPickerLayout root;

  @NonNull
  public final View swatch1;

  @NonNull
  public final View swatch2;

  @NonNull
  public final View swatch3;

  @NonNull
  public final View swatch4;

  @NonNull
  public final View swatch5;

  @NonNull
  public final View swatch6;

  @NonNull
  public final View swatch7;

  @NonNull
  public final View swatch8;

  @NonNull
  public final View swatch9;

  @NonNull
  public final View swatch10;

  @NonNull
  public final View swatch11;

  @NonNull
  public final View swatch12;

  /**
   * Bound from swatch_preview, the last id looked up, so it is reached only after all twelve
   * swatches were found.
   */
  @NonNull
  public final ImageView preview;

  private ColorPickerBinding(@NonNull ColorPickerLayout root, @NonNull View swatch1,
      @NonNull View swatch2, @NonNull View swatch3, @NonNull View swatch4, @NonNull View swatch5,
      @NonNull View swatch6, @NonNull View swatch7, @NonNull View swatch8, @NonNull View swatch9,
      @NonNull View swatch10, @NonNull View swatch11, @NonNull View swatch12,
      @NonNull ImageView preview) {
    this.root = root;
    this.swatch1 = swatch1;
    this.swatch2 = swatch2;
    this.swatch3 = swatch3;
    this.swatch4 = swatch4;
    this.swatch5 = swatch5;
    this.swatch6 = swatch6;
    this.swatch7 = swatch7;
    this.swatch8 = swatch8;
    this.swatch9 = swatch9;
    this.swatch10 = swatch10;
    this.swatch11 = swatch11;
    this.swatch12 = swatch12;
    this.preview = preview;
  }

  @Override
  @NonNull
  public ColorPickerLayout getRoot() {
    return root;
  }

  /**
   * Walks the ids in a fixed order inside the labeled block. The first lookup that returns null
   * breaks out with id still set to that id, so the error names the first missing view. For
   * example, if swatch_3 is absent, swatch_4 and later ids are never searched, and the message
   * carries swatch_3's resource name.
   */
  @NonNull
  public static ColorPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swatch_1;
      View swatch1 = ViewBindings.findChildViewById(rootView, id);
      if (swatch1 == null) {
        break missingId;
      }

      id = R.id.swatch_2;
      View swatch2 = ViewBindings.findChildViewById(rootView, id);
      if (swatch2 == null) {
        break missingId;
      }

      id = R.id.swatch_3;
      View swatch3 = ViewBindings.findChildViewById(rootView, id);
      if (swatch3 == null) {
        break missingId;
      }

      id = R.id.swatch_4;
      View swatch4 = ViewBindings.findChildViewById(rootView, id);
      if (swatch4 == null) {
        break missingId;
      }

      id = R.id.swatch_5;
      View swatch5 = ViewBindings.findChildViewById(rootView, id);
      if (swatch5 == null) {
        break missingId;
      }

      id = R.id.swatch_6;
      View swatch6 = ViewBindings.findChildViewById(rootView, id);
      if (swatch6 == null) {
        break missingId;
      }

      id = R.id.swatch_7;
      View swatch7 = ViewBindings.findChildViewById(rootView, id);
      if (swatch7 == null) {
        break missingId;
      }

      id = R.id.swatch_8;
      View swatch8 = ViewBindings.findChildViewById(rootView, id);
      if (swatch8 == null) {
        break missingId;
      }

      id = R.id.swatch_9;
      View swatch9 = ViewBindings.findChildViewById(rootView, id);
      if (swatch9 == null) {
        break missingId;
      }

      id = R.id.swatch_10;
      View swatch10 = ViewBindings.findChildViewById(rootView, id);
      if (swatch10 == null) {
        break missingId;
      }

      id = R.id.swatch_11;
      View swatch11 = ViewBindings.findChildViewById(rootView, id);
      if (swatch11 == null) {
        break missingId;
      }

      id = R.id.swatch_12;
      View swatch12 = ViewBindings.findChildViewById(rootView, id);
      if (swatch12 == null) {
        break missingId;
      }

      id = R.id.swatch_preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast assumes rootView itself is a ColorPickerLayout; any other root type throws
      // ClassCastException even when all children were found.
      return new ColorPickerBinding((ColorPickerLayout) rootView, swatch1, swatch2, swatch3,
          swatch4, swatch5, swatch6, swatch7, swatch8, swatch9, swatch10, swatch11, swatch12,
          preview);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
