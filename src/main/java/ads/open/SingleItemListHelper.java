package ads.open;

import java.util.List;

import lists.ListBuilder;

/**
 * Фабрика для создания списков с одним элементом.
 * Инкапсулирует создание List через ListBuilder.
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
    return ListBuilder.listOf(new Object[]{item});
  }
}
