package ads.open;

import java.util.List;

import kotlin.collections.CollectionsKt;


/**
 * Утилита для создания списков с одним элементом.
 */
public abstract class SingleItemListUtils {

  /**
   * Passes a one-element array holding the value to CollectionsKt.listOf.
   */
  public static List wrapAsList(Object value) {
    return CollectionsKt.listOf(new Object[]{value});
  }
}
