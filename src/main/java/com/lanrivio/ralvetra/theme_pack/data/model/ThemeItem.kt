/*
 * Models the rows of a theme list: three singleton rows and two data rows, each tagged with its
 * own type number from 0 to 4. The singletons all report id 0 and match only themselves in isSame,
 * since a data object has a single instance. MyTheme matches on four theme fields, while Native
 * matches on its cachedKey alone.
 */
package com.lanrivio.ralvetra.theme_pack.data.model

import app.banner.AdSize2
import com.lanrivio.ralvetra.base.model.BaseItem

sealed interface ThemeItem : BaseItem {

    data object Banner : ThemeItem {
        override val id: Int
            get() = 0

        override fun isSame(other: BaseItem): Boolean {
            return other == this
        }

        override val type: Int
            get() = 2

    }

    data object ItemRandom : ThemeItem {
        override val id: Int
            get() = 0

        override fun isSame(other: BaseItem): Boolean {
            return other == this
        }

        override val type: Int
            get() = 3

    }

    data object TopTheme : ThemeItem {
        override val id: Int
            get() = 0

        override fun isSame(other: BaseItem): Boolean {
            return other == this
        }

        override val type: Int
            get() = 4

    }

    data class MyTheme(
        val theme: ThemeResponse? = null
    ) : ThemeItem {
        /**
         * Comparing credit and name as well means a theme whose name changes, with the same id and
         * preview, no longer counts as the same row.
         */
        override fun isSame(other: BaseItem): Boolean {
            return other is MyTheme && other.theme?.id == theme?.id
                    && other.theme?.preview == theme?.preview
                    && other.theme?.credit == theme?.credit
                    && other.theme?.name == theme?.name
        }

        /**
         * A MyTheme with no ThemeResponse, or with a null theme id, reports -1.
         */
        override val id: Int
            get() = theme?.id ?: -1

        override val type: Int
            get() = 0
    }

    data class Native(
        val cachedKey: String = "",
        val nativeType: AdSize2 = AdSize2.MEDIUM_NO_MEDIA
    ) : ThemeItem {
        override fun isSame(other: BaseItem): Boolean {
            return other is Native && other.cachedKey == cachedKey
        }

        override val type: Int
            get() = 1
        override val id: Int
            get() = 0
    }

}
