package ads.open;

import java.util.List;

import kotlin.collections.CollectionsKt;


/**
 * Фабрика для создания списков с одним элементом.
 * Инкапсулирует создание List через CollectionsKt.listOf.
 */
public abstract class SingleItemListHelper {

  /**
   * Создает список, содержащий один элемент.
   *
   * @param item Элемент для добавления в список (может быть null)
   * @return Список из одного элемента
   */
  public static List wrapAsList(Object item) {
    // OpenOrInterAdsManager uses this to wrap the app-open ad unit id.
    return CollectionsKt.listOf(new Object[]{item});
  }
}
