/*
 * Immutable value for one discovery entry, the element type of DiscoveryResponse's data list.
 */
package com.pritebex.smartsearch.discovery.model

data class DiscoveryItem(
    val id: Int,
    val language: String,
    val type: String,
    val title: String,
    val thumbnail: String,
    val url: String,
    val time: Long,
    val tags: String
)
