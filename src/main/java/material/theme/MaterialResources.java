/*
 * Reads colours, drawables, dimensions and text appearances from styled attributes, and checks the
 * font scale. The colour and drawable reads first try ResourceLoader with the attribute's resource
 * id and fall back to the attribute's own value. Dimensions that point at a theme attribute are
 * resolved against the current theme.
 */
package material.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import resources.ResourceLoader;

public abstract class MaterialResources {
   /**
    * A resource id of 0, such as a literal colour, or a null from ResourceLoader falls through to
    * the TypedArray's own colour.
    */
   public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            ColorStateList colorStateList = ResourceLoader.getColorStateList(context, resourceId);
            if (colorStateList != null) {
               return colorStateList;
            }
         }
      }

      return attributes.getColorStateList(index);
   }

   /**
    * The same lookup as the TypedArray overload, for a TintTypedArray.
    */
   public static ColorStateList getColorStateList(Context context, TintTypedArray attributes, int index) {
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            ColorStateList colorStateList = ResourceLoader.getColorStateList(context, resourceId);
            if (colorStateList != null) {
               return colorStateList;
            }
         }
      }

      return attributes.getColorStateList(index);
   }

   /**
    * Without a theme reference, or when the value is missing, the plain lookup returns
    * defaultValue.
    */
   public static int getDimensionPixelSize(Context context, TypedArray attributes, int index, int defaultValue) {
      TypedValue value = new TypedValue();
      // a theme attribute reference is resolved against the current theme
      if (attributes.getValue(index, value) && value.type == 2) {
         // A one-element attribute array, so the resolved value sits at index 0.
         TypedArray themeAttributes = context.getTheme().obtainStyledAttributes(new int[]{value.data});
         int dimensionPixelSize = themeAttributes.getDimensionPixelSize(0, defaultValue);
         // Recycled before returning so the temporary array is handed back.
         themeAttributes.recycle();
         return dimensionPixelSize;
      }
      return attributes.getDimensionPixelSize(index, defaultValue);
   }

   /**
    * Same order as getColorStateList: the ResourceLoader drawable first, then the TypedArray's own
    * drawable.
    */
   public static Drawable getDrawable(Context context, TypedArray attributes, int index) {
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            Drawable drawable = ResourceLoader.getDrawable(context, resourceId);
            if (drawable != null) {
               return drawable;
            }
         }
      }

      return attributes.getDrawable(index);
   }

   public static float getFontScale(Context context) {
      return context.getResources().getConfiguration().fontScale;
   }

   /**
    * Returns index when it holds a value, else fallbackIndex, which is returned without any check.
    */
   static int getIndexWithValue(TypedArray attributes, int index, int fallbackIndex) {
      if (attributes.hasValue(index)) {
         return index;
      } else {
         return fallbackIndex;
      }
   }

   /**
    * Returns null when the attribute is unset or is not a resource reference.
    */
   public static TextAppearance getTextAppearance(Context context, TypedArray attributes, int index) {
      if (attributes.hasValue(index)) {
         int resourceId = attributes.getResourceId(index, 0);
         if (resourceId != 0) {
            return new TextAppearance(context, resourceId);
         }
      }

      return null;
   }

   /**
    * E.g. a font scale of 1.3 gives true and 1.15 gives false.
    */
   public static boolean isFontScaleAtLeast1_3(Context context) {
      return context.getResources().getConfiguration().fontScale >= 1.3F;
   }

   public static boolean isFontScaleAtLeast2_0(Context context) {
      boolean atLeast;
      if (context.getResources().getConfiguration().fontScale >= 2.0F) {
         atLeast = true;
      } else {
         atLeast = false;
      }

      return atLeast;
   }
}
