package discovery

import com.pritebex.smartsearch.discovery.model.DiscoveryItem

/** Discovery items newest first. */
fun Iterable<DiscoveryItem>.sorted(): List<DiscoveryItem> = sortedByDescending { it.time }
