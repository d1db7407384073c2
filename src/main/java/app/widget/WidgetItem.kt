/*
 * Wraps a WidgetResponse; a null response id yields id 0, and items match only when response id
 * and type both agree.
 */
package app.widget

import app.widget.response.WidgetResponse
import com.lanrivio.ralvetra.base.model.BaseItem

class WidgetItem(val widget: WidgetResponse, override val type: Int) : BaseItem {
    override val id: Int
        get() = widget.id ?: 0

    override fun isSame(other: BaseItem): Boolean =
        other is WidgetItem && other.widget.id == widget.id && other.type == type
}
