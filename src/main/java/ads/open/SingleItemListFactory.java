package ads.open;

import java.util.List;

import kotlin.collections.CollectionsKt;


/**
 * Фабрика для создания списков с одним элементом.
 * Используется для обёртывания объекта в список.
 */
public abstract class SingleItemListFactory {
  /**
   * Обёртывает любой объект в список из одного элемента.
   *
   * @param object объект для обёртывания
   * @return список с одним элементом
   */
  public static List wrapAsList(Object object) {
    // OpenOrInterAdsManager uses this to wrap the interstitial ad unit id.
    return CollectionsKt.listOf(new Object[]{object});
  }
}
