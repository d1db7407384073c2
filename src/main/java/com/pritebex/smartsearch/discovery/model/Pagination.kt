/*
 * Page position and counts for a DiscoveryResponse, with next and previous page flags.
 */
package com.pritebex.smartsearch.discovery.model

data class Pagination(
    val total: Int,
    val page: Int,
    val limit: Int,
    val total_pages: Int,
    val has_next_page: Boolean,
    val has_prev_page: Boolean
)
