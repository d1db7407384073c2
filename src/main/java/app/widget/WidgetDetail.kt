/*
 * Wraps a WidgetItem with fixed id -2 and type 1; two details match when their wrapped WidgetItems
 * match.
 */
package app.widget

import com.lanrivio.ralvetra.base.model.BaseItem

data class WidgetDetail(val widgetItem: WidgetItem) : BaseItem {
    override val id: Int
        get() = -2
    override val type: Int
        get() = 1

    override fun isSame(other: BaseItem): Boolean =
        other is WidgetDetail && widgetItem.isSame(other.widgetItem)
}
