package app.widget.db

import app.widget5.WidgetComponentEntity

/**
 * The widget_component rows: the flattened component tree of each stored widget.
 */
interface LayoutDao {
    fun getByWidgetId(id: Int): List<WidgetComponentEntity>

    suspend fun insertAll(list: List<WidgetComponentEntity>): List<Long>
}
