/*
 * Wraps a wallpaper collection as a list row whose id falls back to -1 when the collection has
 * none, and which matches another collection row only when both name and preview image are equal.
 */
package app.wallpaper.items

import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto

sealed interface HomeItem: BaseItem{
    class CollectionItem(val collection: WallpaperCollectionDto): HomeItem{
        override val id: Int
            get() = collection.id ?: -1
        override val type: Int
            get() = 0

        override fun isSame(other: BaseItem): Boolean {
            if(other is HomeItem.CollectionItem){
                if(other.collection.name == this.collection.name &&
                    other.collection.previewImage == this.collection.previewImage
                ){
                    return true
                }
            }
            return false
        }
    }
}
