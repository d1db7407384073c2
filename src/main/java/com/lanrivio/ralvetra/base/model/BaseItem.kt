package com.lanrivio.ralvetra.base.model

/**
 * Items expose an id and a type alongside isSame, a comparison separate from equals.
 */
interface BaseItem {
    val id: Int

    val type: Int

    fun isSame(other: BaseItem): Boolean
}
