package ads.open;

import java.util.List;

import kotlin.collections.CollectionsKt;


public abstract class SingleItemLists {
  /**
   * Passes a one-element array holding the item to CollectionsKt.listOf.
   */
  public static List wrapAsList(Object item) {
    return CollectionsKt.listOf(new Object[]{item});
  }
}
