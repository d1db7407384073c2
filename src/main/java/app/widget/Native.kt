/*
 * List item with fixed id -3 and type 3. isSame compares only cachedKey, so nativeType and
 * nativeIndex never affect matching.
 */
package app.widget

import app.banner.AdSize2
import com.lanrivio.ralvetra.base.model.BaseItem

data class Native(
    val cachedKey: String = "",
    val nativeType: AdSize2 = AdSize2.LARGE,
    val nativeIndex: Int = 0
) : BaseItem {
    override val id: Int
        get() = -3

    override val type: Int
        get() = 3
    override fun isSame(other: BaseItem): Boolean =
        other is Native && other.cachedKey == cachedKey
}
