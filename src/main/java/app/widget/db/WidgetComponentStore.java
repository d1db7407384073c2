package app.widget.db;

import app.widget5.WidgetEntity;

import Bf.b_2;

/**
 * Access to whole widgets, keyed by their integer id.
 */
public interface WidgetComponentStore {

  WidgetEntity getWidget(int widgetId);

  Object saveWidget(WidgetEntity widget, b_2 continuation);
}
