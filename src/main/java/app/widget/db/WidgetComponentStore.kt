package app.widget.db

import app.widget5.WidgetEntity

/**
 * Access to whole widgets, keyed by their integer id.
 */
interface WidgetComponentStore {

  fun getWidget(widgetId: Int): WidgetEntity?

  suspend fun saveWidget(widget: WidgetEntity): Long
}
