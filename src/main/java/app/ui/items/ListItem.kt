/*
 * Defines the kinds of rows a RecyclerView list can hold and how DiffUtil compares them. Each kind
 * carries a fixed type number. Icon and preview rows take their id from the icon model, while the
 * single-instance rows use fixed negative ids. areItemsTheSame matches rows by type and id, and
 * areContentsTheSame delegates to each kind's isSame to decide whether a matched row must be
 * redrawn.
 */
package app.ui.items

import androidx.recyclerview.widget.DiffUtil
import com.lanrivio.ralvetra.base.model.BaseItem
import app.icon.model.IconModel
import model.isValidIcon

sealed class ListItem(
    override val type: Int,
    override val id: Int,
) : BaseItem {

    companion object {
        /**
         * This returns the same callback instance as DIFF_CALLBACK.
         */
        val diffCallback: DiffUtil.ItemCallback<ListItem> get() = DIFF_CALLBACK

        val DIFF_CALLBACK: DiffUtil.ItemCallback<ListItem> = object : DiffUtil.ItemCallback<ListItem>() {
            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return oldItem.isSame(newItem)
            }

            // Rows of different kinds never match even when their ids are equal, because type is
            // checked too.
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) =
                oldItem.type == newItem.type && oldItem.id == newItem.id
        }
    }

    data class IconItem(
        val iconModel: IconModel,
        private val selected: Boolean = false,
        val categoryName: String? = null,
    ) : ListItem(
        type = 1,
        id = iconModel.id
    ) {
        /**
         * Only name, selection, state and validity are compared, so a change in categoryName
         * alone, or in other model fields, does not redraw the row.
         */
        override fun isSame(other: BaseItem): Boolean {
            return other is IconItem &&
                    iconModel.name == other.iconModel.name &&
                    selected == other.selected
                    && iconModel.state == other.iconModel.state
                    && isIconValid() == other.isIconValid()
        }

        override fun toString() =
            "Icon(iconModel=$iconModel, selected=$selected, categoryName=$categoryName)"
    }

    // only icon model without category name
    data class PreviewItem(
        val iconModel: IconModel
    ) : ListItem(
        type = 6,
        id = iconModel.id
    ) {
        override fun isSame(other: BaseItem): Boolean {
            // Data-class equality compares the whole icon model.
            return this == other
        }
    }

    data object SuggestionTitleItem : ListItem(
        type = 7,
        id = -7
    ) {
        override fun isSame(other: BaseItem): Boolean {
            return this == other
        }

        override fun toString() = "SuggestionTitle"
    }



    // Random

    data object RandomItem : ListItem(
        type = 9,
        id = -9
    ) {
        override fun isSame(other: BaseItem): Boolean {
            return this == other
        }

        override fun toString() = "ItemRandom"
    }

    //top
    data object TopIconItem : ListItem(
        type = 10,
        id = -10
    ) {
        override fun isSame(other: BaseItem): Boolean {
            return this == other
        }

        override fun toString() = "TopIcon"
    }


    /**
     * Because it is declared inside ListItem, this extension can only be called within ListItem's
     * scope, such as from IconItem.isSame.
     */
    fun IconItem.isIconValid(): Boolean {
        return iconModel.isValidIcon()
    }

    data class NativeAdItem(
        val cacheKey: String, val nativeIndex: Int
    ) :
        ListItem(
            type = 4, id = -3
        ) {
        /**
         * Every native ad row has id -3, so DiffUtil treats any two of them as the same item and
         * then uses equality of cacheKey and nativeIndex to decide whether to rebind.
         */
        override fun isSame(other: BaseItem): Boolean {
            return this == other
        }

        override fun toString() = "NativeAds(cacheKey=$cacheKey, nativeIndex=$nativeIndex)"
    }
}

/** The pack's origin (server or local): an item whose pack changes origin is redrawn. */
private val IconModel.state get() = type
