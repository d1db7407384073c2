/*
 * Stores cache entries on disk through a DiskLruCache, with two files under each key: metadata at
 * index 0 and data at index 1. String keys are hashed before every lookup or edit. The returned
 * snapshots and editors wrap the underlying ones, so callers see only Cache paths. Reading gives a
 * snapshot, and editing gives an editor whose commit yields a new snapshot.
 */
package app.diskcache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : Cache {
    /**
     * The valueCount of 2 must match the two index constants in the companion.
     */
    private val cache = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        maxSize = maxSize,
        cleanupDispatcher = dispatcher,
        appVersion = 1,
        valueCount = 2
    )

    /**
     * MD5 hex turns any input into a 32-character lowercase key, so long or unusual strings map to
     * uniform names.
     */
    private fun toKey(key: String) = key.encodeUtf8().md5().hex()

    override fun get(key: String): Cache.Snapshot? {
        // A null from the underlying cache passes through as null instead of being wrapped.
        return cache[toKey(key)]?.let(::DiskSnapshot)
    }

    override fun edit(key: String): Cache.Editor? {
        return cache.edit(toKey(key))?.let(::DiskEditor)
    }

    private class DiskSnapshot(
        private val snapshot: DiskLruCache.Snapshot,
    ) : Cache.Snapshot {

        override fun edit(): Cache.Editor? {
            return snapshot.edit()?.let(::DiskEditor)
        }

        override fun abort() {
            return snapshot.close()
        }

        override val data: Path
            get() = snapshot.file(DATA_INDEX)

        override val metadata: Path
            get() = snapshot.file(METADATA_INDEX)
    }

    private class DiskEditor(
        private val editor: DiskLruCache.Editor
    ) : Cache.Editor {

        override fun close() {
            editor.close()
        }

        override fun commit(): Cache.Snapshot? {
            return editor.commit()?.let(::DiskSnapshot)
        }

        override val data: Path
            get() = editor.file(DATA_INDEX)

        override val metadata: Path
            get() = editor.file(METADATA_INDEX)
    }

    companion object {
        const val METADATA_INDEX = 0
        const val DATA_INDEX = 1
    }
}
