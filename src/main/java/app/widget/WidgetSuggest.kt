/*
 * Wraps a WidgetItem and reuses its id and type; suggestions match when their wrapped items match.
 */
package app.widget

import com.lanrivio.ralvetra.base.model.BaseItem

data class WidgetSuggest(val widget: WidgetItem) : BaseItem {
    override val id: Int
        get() = widget.id
    override val type: Int
        get() = widget.type

    override fun isSame(other: BaseItem): Boolean =
        other is WidgetSuggest && other.widget.isSame(widget)
}
