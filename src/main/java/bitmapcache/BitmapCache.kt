package bitmapcache

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import bitmapcache.MemoryCache.Key
import bitmapcache.MemoryCache.Value
import java.lang.ref.WeakReference

/**
 * Entries for one key are held weakly, so a bitmap freed elsewhere drops out and its slot is
 * purged by a later trim.
 */
class BitmapCache : ImageCache {
    private var opCount = 0
    private val entries = LinkedHashMap<Key, ArrayList<CacheEntry>>()

    private fun countAndTrim() {
        // The check reads the value before incrementing, so after a reset the 11th get or put is
        // the one that trims.
        if (opCount++ >= 10) {
            trim()
        }
    }

    @Synchronized
    override fun onTrimMemory(level: Int) {
        // TRIM_MEMORY_UI_HIDDEN is numerically above RUNNING_LOW, so it must be excluded by name;
        // it reports only that the UI went to the background.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
            && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
        ) {
            trim()
        }
    }

    /**
     * Get a cache entry, or null
     */
    @Synchronized
    override operator fun get(key: Key): Value? {
        var result: Value? = null
        val cachedEntries = entries[key] ?: return null
        // Lists are kept in descending order, so the first live bitmap found is the one put with
        // the highest order.
        for (entry in cachedEntries) {
            val bitmap = entry.reference.get()
            if (bitmap != null) {
                result = Value(bitmap, entry.extras)
                break
            }
        }
        countAndTrim()
        return result
    }

    /**
     * Put in a value. Entries are kept ordered by [order]; an entry for the same bitmap is replaced.
     */
    @Synchronized
    override fun put(key: Key, value: Bitmap, extras: Map<*, *>, order: Int) {
        var collection = entries[key]
        if (collection == null) {
            collection = ArrayList()
            entries[key] = collection
        }
        val hash = System.identityHashCode(value)
        val cacheEntry = CacheEntry(hash, WeakReference(value), extras, order)
        val size = collection.size
        var didAdd = false
        // Insert before the first entry whose order is not greater, so entries stay sorted by
        // descending order and a newer put goes ahead of equal-order entries.
        for (i in 0 until size) {
            if (order < collection[i].order) {
                // This is not the spot. We'll keep looking.
                continue
            }
            // This is the spot for the result.
            if (collection[i].hash == hash && collection[i].reference.get() === value) {
                // This is an update of the entry for the same bitmap.
                collection[i] = cacheEntry
            } else {
                // This is a new entry to be inserted.
                collection.add(i, cacheEntry)
            }
            didAdd = true
            break
        }
        if (!didAdd) {
            // If we didn't have a spot, stick it at the end.
            collection.add(cacheEntry)
        }
        countAndTrim()
    }

    /**
     * Trim out cleared weak references.
     */
    fun trim() {
        opCount = 0
        // No locking here; get, put and onTrimMemory call this while holding the cache lock.
        val iterator = entries.values.iterator()
        while (iterator.hasNext()) {
            val cacheEntries = iterator.next()
            // An empty list or a single cleared entry removes the whole key.
            if (cacheEntries.size <= 1) {
                if (cacheEntries.firstOrNull()?.reference?.get() == null) {
                    iterator.remove()
                }
                continue
            }
            var delete = 0
            val size = cacheEntries.size
            for (i in 0 until size) {
                // Each removal shifts later items left, so the index is offset by the count
                // already removed.
                if (cacheEntries[i - delete].reference.get() == null) {
                    cacheEntries.removeAt(i - delete++)
                }
            }
            if (cacheEntries.isEmpty()) {
                iterator.remove()
            }
        }
    }

    /**
     * The hash is the bitmap's identity hash, taken at put time.
     */
    class CacheEntry(
        val hash: Int,
        val reference: WeakReference<Bitmap>,
        val extras: Map<*, *>,
        val order: Int
    )
}
