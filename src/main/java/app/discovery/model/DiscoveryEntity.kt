/*
 * Holds a discovery record as a data class with the same eight fields as DiscoveryItem, and
 * converts between the two types in either direction.
 */
package app.discovery.model

import com.pritebex.smartsearch.discovery.model.DiscoveryItem

data class DiscoveryEntity(
    val id: Int,
    val language: String,
    val type: String,
    val title: String,
    val thumbnail: String,
    val url: String,
    val time: Long,
    val tags: String
) {
    companion object {
        /**
         * Arguments are passed by position, so both constructors must keep this field order;
         * swapping two String fields would still compile but put the values in the wrong
         * properties.
         */
        fun fromItem(item: DiscoveryItem) = DiscoveryEntity(
            item.id,
            item.language,
            item.type,
            item.title,
            item.thumbnail,
            item.url,
            item.time,
            item.tags
        )
        fun toItem(entity: DiscoveryEntity) = DiscoveryItem(
            entity.id,
            entity.language,
            entity.type,
            entity.title,
            entity.thumbnail,
            entity.url,
            entity.time,
            entity.tags
        )
    }
}
