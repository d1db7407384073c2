package ads.open;

import java.util.List;

import lists.ListBuilder;

/**
 * Утилита для создания списков с одним элементом.
 */
public abstract class SingleItemListUtils {

  /**
   * Passes a one-element array holding the value to ListBuilder.listOf.
   */
  public static List wrapAsList(Object value) {
    return ListBuilder.listOf(new Object[]{value});
  }
}
