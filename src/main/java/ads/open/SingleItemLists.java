package ads.open;

import java.util.List;

import lists.ListBuilder;

public abstract class SingleItemLists {
  /**
   * Passes a one-element array holding the item to ListBuilder.listOf.
   */
  public static List wrapAsList(Object item) {
    return ListBuilder.listOf(new Object[]{item});
  }
}
