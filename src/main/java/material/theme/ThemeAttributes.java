/*
 * Resolves theme attributes into TypedValues and reads booleans, integers or raw data from them.
 * The require methods throw an IllegalArgumentException naming the component and the attribute
 * when the theme lacks it. The other readers fall back to a default instead.
 */
package material.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeAttributes {
   public static TypedValue resolveAttribute(Context context, int attributeResId) {
      TypedValue typedValue = new TypedValue();
      // resolveRefs is true, so references are followed to the final value. Null means the theme
      // does not define the attribute.
      return context.getTheme().resolveAttribute(attributeResId, typedValue, true) ? typedValue : null;
   }

   public static boolean getBooleanAttribute(Context context, int attributeResId, boolean defaultValue) {
      TypedValue typedValue = ThemeAttributes.resolveAttribute(context, attributeResId);
      // Any other type, or an unset attribute, yields defaultValue.
      if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
         // Any non-zero data counts as true.
         if (typedValue.data != 0) {
            return true;
         }

         return false;
      }
      return defaultValue;
   }

   public static int getIntAttribute(Context context, int attributeResId, int defaultInt) {
      TypedValue typedValue = ThemeAttributes.resolveAttribute(context, attributeResId);
      // Only TYPE_INT_DEC counts. Hex or other integer types fall back to defaultInt.
      return typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC ? typedValue.data : defaultInt;
   }

   /**
    * Throws instead of returning a default when the attribute is unset.
    */
   public static int getAttributeData(Context context, int attributeResId, String componentName) {
      return requireAttribute(context, attributeResId, componentName).data;
   }

   public static TypedValue requireAttribute(Context context, int attributeResId, String componentName) {
      TypedValue typedValue = ThemeAttributes.resolveAttribute(context, attributeResId);
      if (typedValue != null) {
         return typedValue;
      }
      else {
         // The attribute is named by its resource name, so the message points at the exact theme
         // entry to add.
         throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", componentName, context.getResources().getResourceName(attributeResId)));
      }
   }

   public static TypedValue requireViewAttribute(View view, int attributeResId) {
      // Uses the view's class name as the component in any error message.
      return requireAttribute(view.getContext(), attributeResId, view.getClass().getCanonicalName());
   }
}
