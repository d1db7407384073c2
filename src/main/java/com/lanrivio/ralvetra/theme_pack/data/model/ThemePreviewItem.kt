/*
 * Defines the kinds of rows a theme preview list can show: theme details, a thumbnail strip,
 * suggested themes, section headers and native ad slots. Each variant supplies an id, a numeric
 * view type and an isSame check. The isSame check matches rows of the same variant by one key
 * field rather than by full equality.
 */
package com.lanrivio.ralvetra.theme_pack.data.model

import androidx.annotation.StringRes

import app.banner.AdSize2

import com.lanrivio.ralvetra.base.model.BaseItem

import com.pritebex.fastlauncher.R.string as AppStrings

sealed interface ThemePreviewItem: BaseItem {

    data class ThemeDetail(
        val theme: ThemeResponse? = null
    ): ThemePreviewItem {

        /**
         * A missing theme yields id -1, and two ThemeDetail rows with null themes count as the
         * same because null equals null.
         */
        override val id get() = theme?.id ?: -1

        override val type get() = 1

        override fun isSame(other: BaseItem) = (other is ThemeDetail) && other.theme?.id == theme?.id
    }

    data class ThumbsPreview(
        val thumbs: List<ThumbPreview>? = null
    ): ThemePreviewItem {

        override val id get() = 1

        override val type get() = 0

        /**
         * Only list sizes are compared, so two strips of three different thumbnails each still
         * count as the same row.
         */
        override fun isSame(other: BaseItem) = (other is ThumbsPreview) && other.thumbs?.size == thumbs?.size
    }

    data class ThemeSuggest(
        val theme: ThemeResponse? = null
    ): ThemePreviewItem {

        override val id get() = theme?.id ?: -1

        override val type get() = 4

        override fun isSame(other: BaseItem) = (other is ThemeSuggest) && other.theme?.id == theme?.id
    }

    data class Native(
        val cachedKey: String = "",
        val nativeType: AdSize2 = AdSize2.LARGE,
        val nativeIndex: Int = 0
    ): ThemePreviewItem {

        companion object {
            const val MIN_NATIVE_TYPE = 1000
        }

        /**
         * Offsetting by 1000 keeps ad view types apart from the fixed types 0, 1, 3 and 4; for
         * example, nativeIndex 2 gives type 1002.
         */
        override val type: Int get() = nativeIndex + MIN_NATIVE_TYPE

        override val id get() = 0

        override fun isSame(other: BaseItem) = (other is Native) && other.cachedKey == cachedKey
    }

    data class Header(
        @StringRes val textRes: Int = AppStrings.suggests,
    ): ThemePreviewItem {

        /**
         * The string resource id doubles as the row id, so two headers with the same text share an
         * id.
         */
        override val id get() = textRes

        override val type get() = 3

        override fun isSame(other: BaseItem) = (other is Header) && other.textRes == textRes
    }
}
