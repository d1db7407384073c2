/*
 * Carries a status flag, one page of DiscoveryItem entries and its Pagination.
 */
package com.pritebex.smartsearch.discovery.model

data class DiscoveryResponse(
    val status: Boolean,
    val data: List<DiscoveryItem>,
    val pagination: Pagination
)
