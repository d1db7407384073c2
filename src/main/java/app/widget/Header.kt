/*
 * List item for a text resource with fixed id -4 and type 4; headers match when textRes is equal.
 */
package app.widget

import com.lanrivio.ralvetra.base.model.BaseItem

data class Header( val textRes: Int )
    : BaseItem {
    override val id: Int get() = -4
    override val type: Int
        get() = 4

    override fun isSame(other: BaseItem): Boolean =
        other is Header &&
                other.textRes == textRes
}
