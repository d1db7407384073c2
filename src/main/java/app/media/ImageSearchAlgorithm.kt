/*
 * Keeps up to 1000 image label results in memory, keyed by uri, and ranks them against a text
 * query. The cache is filled from the label repository by reloadCache. It is also filled on demand
 * when a search finds it empty, and changed one entry at a time by addImageToCache and
 * removeFromCache. All changes to the map happen under a lock on it. Searches score a copied
 * snapshot, so the scoring runs outside the lock.
 */
package app.media

import android.content.Context
import android.util.Log
import app.discovery.ImageLabelRepository
import com.pritebex.smartsearch.data.module_db.ModuleDatabase
import com.pritebex.smartsearch.utils.SearchUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class ImageSearchAlgorithm(
	private val context: Context,
	private var weight: Float
) {
	private val repository = ImageLabelRepository(
		ModuleDatabase.getInstance(context).favoriteDao
	)
	// Access-ordered map: iteration runs from the least to the most recently used entry
	private val cache: LinkedHashMap<String, ImageLabelResult> = LinkedHashMap(1000, 0.75f, true)
	private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
	private fun currentTime() = SimpleDateFormat(
		"HH:mm:ss",
		Locale.getDefault()
	).format(Date())
	
	private suspend fun ensureCacheLoaded() {
		// Only an empty map triggers a reload, so a cache emptied by removals is rebuilt from the
		// repository on the next search.
		if (synchronized(cache) { cache.isEmpty() }) reloadCache()
	}
	
	/**
	 * Rebuilds the map so the item is the most recent and at most 1000 entries remain; removing its uri
	 * first drops any older copy.
	 */
	suspend fun addImageToCache(item: ImageLabelResult) {
		synchronized(cache) {
			cache.remove(item.uri)
			val newCache = LinkedHashMap<String, ImageLabelResult>(1000, 0.75f, true).apply {
				// In access order the last 999 entries are the most recently used, which leaves
				// room for the new item to bring the total to 1000.
				cache.entries.toList().takeLast(999).forEach { (k, v) -> put(k, v) }
				put(item.uri, item)
			}
			cache.clear()
			cache.putAll(newCache)
		}
		Log.d("ImageSearchAlgorithm", "Added new image to front of cache: ${item.uri}, cache size: ${cache.size}")
	}
	
	suspend fun search(query: String): List<ImageLabelResult> = withContext(Dispatchers.Default) {
		matchQuery(query)
	}
	
	private suspend fun matchQuery(query: String): List<ImageLabelResult> {
		val trimmedQuery = query.trim()
		// Blank or whitespace-only queries return nothing without loading the cache.
		if (trimmedQuery.isBlank()) return emptyList()
		
		ensureCacheLoaded()
		val normalizedQuery = SearchUtils.normalize(trimmedQuery)
		// Copying the values under the lock lets scoring run without holding it, and iterating
		// values does not change the access order.
		val snapshot = synchronized(cache) { cache.values.toList() }
		if (snapshot.isEmpty()) return emptyList()
		val indexed = snapshot.map(ResourceUtils::toIndexedItem)
		val minTs = indexed.minOf { it.raw.timestamp }
		val maxTs = indexed.maxOf { it.raw.timestamp }
		// Clamping to 1 avoids dividing by zero when all timestamps match, as with a single item,
		// which then gets recency 0. With timestamps from 1000 to 3000, an item at 2000 gets 0.5.
		val range = (maxTs - minTs).coerceAtLeast(1).toDouble()
		
		val results = indexed
			.asSequence()
			.map { item ->
				val recency = recencyFactor(minTs, range, item.raw.timestamp)
				ResourceUtils.score(normalizedQuery, item, weight, recency)
					.let { AspectRatioUtils(item.raw, it) }
			}
			.filter { it.hasPositiveScore() }
			.sortedWith(
				compareByDescending(AspectRatioUtils::score)
					.thenByDescending { it.item.timestamp }
					.thenBy { it.item.uri }
			)
			.map { it.extractItem() }
			.toList()
		Log.d("ImageSearchAlgorithm", "Found ${results.size} results for '$normalizedQuery'")
		return results
	}
	
	suspend fun removeFromCache(key: String) {
		synchronized(cache) { cache.remove(key) }
		Log.d("ImageSearchAlgorithm", "Removed image from cache: $key, cache size: ${cache.size}")
	}
	
	suspend fun processImages() {
		Log.d("ImageSearchAlgorithm", "Starting image processing at ${currentTime()} ${this.hashCode()}")
		// reloadCache is handed in as a callback and is also run once processing returns, so the
		// cache reflects everything saved.
		MediaHelper.processSaveAllImages(context, repository) { reloadCache() }
		reloadCache()
		Log.d("ImageSearchAlgorithm", "Finished processing images")
	}
	
	suspend fun reloadCache() {
		Log.d("ImageSearchAlgorithm", "updateAllCache: start update all cache")
		val results = repository.getLabels()
		val limit = 1000
		// First picks up to 1000 results that carry text, an album or at least one label.
		val initialResults =
			results.filter { item ->
				!item.textContent.isNullOrEmpty() || item.albumName != null
						|| item.labels.isNotEmpty()
			}
                .take(limit)
		// Any room left is filled with results lacking a location name, so 600 first picks leave
		// space for 400. A uri picked twice is overwritten by its second put, so the map can hold
		// fewer entries than the two lists combined.
		val additionalResults =
			if (initialResults.size < limit)
				results.filter { it.locationName == null }
                    .take(limit - initialResults.size)
			else emptyList()
		synchronized(cache) {
			cache.clear()
			(initialResults + additionalResults).forEach { item ->
				cache.put(item.uri, item)
			}
		}
		Log.d("ImageSearchAlgorithm", "Cache loaded: size=${cache.size}")
	}
	
	private fun AspectRatioUtils.hasPositiveScore(): Boolean = score > 0

	private fun AspectRatioUtils.extractItem(): ImageLabelResult = item
	
	/**
	 * Gives 0 for the oldest snapshot item and 1 for the newest.
	 */
	private fun recencyFactor(minTs: Long, range: Double, ts: Long): Double =
		(ts - minTs).toDouble() / range
	
	companion object
}
