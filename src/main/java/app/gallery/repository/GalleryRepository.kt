/*
 * Reads photos and videos from the device MediaStore into GalleryModel lists, looks up details for
 * one item, moves items into album folders with a batched update, and keeps favorites and custom
 * album names in SharedPreferences. One process-wide instance holds the application context and
 * the list from the last full load, which loadGallery can return instead of querying again until
 * clearCache drops it. Favorites and album names are stored as string sets, and each write first
 * reads the current set and then writes a whole new one. The observe functions emit the current
 * set and emit again whenever its preference key changes.
 */
package app.gallery.repository

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MergeCursor
import android.provider.MediaStore
import android.util.Log
import gallery.model.GalleryInfo
import gallery.model.GalleryModel
import gallery.model.MediaType
import gallery.model.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

/**
 * Has a private constructor, so every caller goes through getInstance or getInstanceOrNull and
 * shares one repository with one cache.
 */
class GalleryRepository private constructor(val context: Context) {

    companion object {
        /**
         * Holds the first repository created, and the context passed on later calls is ignored.
         */
        private var instance: GalleryRepository? = null

        /**
         * Returns null only when no instance exists yet and the context is null. The application
         * context is stored, so an Activity passed in is not kept alive by the singleton.
         */
        fun getInstanceOrNull(context: Context?): GalleryRepository? {
            if (instance == null && context != null) {
                instance = GalleryRepository(context.applicationContext)
            }
            return instance
        }

        fun getInstance(context: Context): GalleryRepository {
            // With a non-null context the instance is always created first, so the non-null
            // assertion cannot fail here.
            return getInstanceOrNull(context)!!
        }
    }

    /**
     * Stores the last full load in newest-first order, whatever order that load was asked for.
     */
    private var cachedItems: List<GalleryModel>? = null
    /**
     * Calls getSharedPreferences on each access, and every read and write goes to the same private
     * "gallery_pref" file.
     */
    val prefs: SharedPreferences get() = context.getSharedPreferences("gallery_pref", Context.MODE_PRIVATE)

    /**
     * Queries the external files table for image and video MIME types, ANDing in an optional raw
     * SQL clause. It returns null if the provider returns null or the query throws, and the caller
     * owns and must close the cursor.
     */
    private fun queryMedia(newFirst: Boolean, selectionFilter: String?): Cursor? {
        var cursor: Cursor? = null
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION
        )
        val baseSelection = "(${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ?)"
        val selection = if (selectionFilter == null) baseSelection else "$baseSelection AND $selectionFilter"
        val selectionArgs = arrayOf("image/%", "video/%")
        val order = if (newFirst) "DESC" else "ASC"
        // _ID breaks ties between rows with the same DATE_ADDED second, in the same direction, so
        // the order stays fixed.
        val sortOrder =
            "${MediaStore.MediaColumns.DATE_ADDED} $order, ${MediaStore.MediaColumns._ID} $order"
        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        } catch (e: Exception) {
            Log.e(GalleryRepository::class.java.simpleName, "loadGallery: ", e)
        }
        return cursor
    }

    fun canRequestMediaManage(): Boolean {
        // Defaults to true until disableMediaManageRequest stores false.
        return prefs.getBoolean("CAN_REQUEST_MEDIA_MANAGE", true)
    }

    fun disableMediaManageRequest() {
        prefs.edit().putBoolean("CAN_REQUEST_MEDIA_MANAGE", false).apply()
    }

    suspend fun getCustomAlbums(): MutableSet<String> {
        return withContext(Dispatchers.IO) {
            (prefs.getStringSet("preference_custom_album_list", setOf())?.toMutableSet() ?: mutableSetOf()).apply {
                this.add("Recents")
            }
        }
    }

    suspend fun addCustomAlbum(album: String): Boolean {
        return withContext(Dispatchers.IO) {
            Log.d("GalleryRepository", "addCustomAlbum: $album")
            val value = getCustomAlbums()
            // Because getCustomAlbums always contains "Recents", adding "Recents" returns false,
            // and any successful add also stores "Recents". commit() returns whether the write
            // succeeded.
            if(value.contains(album)) return@withContext false
            prefs.edit().putStringSet("preference_custom_album_list", (value + (album)).toSet()).commit()
        }
    }


    suspend fun removeCustomAlbum(album: String): Boolean {
        return withContext(Dispatchers.IO) {
            val value = getCustomAlbums()
            // Removing "Recents" passes this check and drops it from storage, but the next read
            // adds it back.
            if(!value.contains(album)) return@withContext false
            prefs.edit().putStringSet("preference_custom_album_list", (value - (album)).toSet()).commit()
        }

    }

    suspend fun getFavoriteIds(): List<Long> {
        return withContext(Dispatchers.IO) {
            // Stored strings that are not numbers are dropped, and a missing key gives an empty
            // list.
            prefs.getStringSet("preference_favorite_list", setOf())?.mapNotNull {
                it.toLongOrNull()
            } ?: listOf()
        }
    }

    suspend fun removeFavorites(mediaIds: Set<Long>): Boolean {
        return withContext(Dispatchers.IO) {
            val favorites = getFavoriteIds()
            // Ids in mediaIds that are not favorites are ignored.
            prefs.edit().putStringSet("preference_favorite_list", (favorites.filter { it !in mediaIds}.map { it.toString() }).toSet()).commit()
        }
    }

    suspend fun setFavorites(ids: List<Long>): Boolean {
        return withContext(Dispatchers.IO) {
            // Adds to the existing favorites rather than replacing them, for example {1,2} plus
            // [2,3] stores {1,2,3}.
            val favorites = getFavoriteIds() + ids
            prefs.edit().putStringSet("preference_favorite_list", favorites.map { it.toString() }.toSet()).commit()
        }
    }

    /**
     * Does the same union as setFavorites, but apply() writes asynchronously and reports no
     * result.
     */
    suspend fun addFavorites(ids: List<Long>) {
        return withContext(Dispatchers.IO) {
            val favorites = getFavoriteIds().toMutableList()
            for (id in ids) {
                favorites.add(id)
            }
            prefs.edit().putStringSet("preference_favorite_list", favorites.map { it.toString() }.toSet()).apply()
        }
    }

    suspend fun toggleFavorite(mediaId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val favorites = getFavoriteIds()
            // Favorites {5,7}: toggling 5 stores {7}, and toggling 9 stores {5,7,9}.
            val newFavorites = if (mediaId in favorites) favorites - mediaId else favorites + mediaId
            prefs.edit().putStringSet("preference_favorite_list", newFavorites.map { it.toString() }.toSet()).commit()
        }
    }

    suspend fun renameCustomAlbum(oldName: String, newName: String): Boolean {
        return withContext(Dispatchers.IO) {
            val favorites = getCustomAlbums()
            if(oldName !in favorites) return@withContext false
            // If newName already exists, the two entries merge: {A,B} with A renamed to B stores
            // {B}.
            prefs.edit().putStringSet("preference_custom_album_list", favorites.map { if (it == oldName) newName else it }.toSet()).commit()
        }

    }

    /**
     * Skips items whose albumName already equals name, and returns Success(media.size) if none are
     * left. Otherwise it sends one RELATIVE_PATH update per item as a single batch and returns the
     * sum of updated row counts. For example, 3 items with 1 already in the album give 2
     * operations, and Success(2) if each updates one row. Any exception becomes Failure.
     */
    suspend fun moveToAlbum(media: List<GalleryModel>, name: String): Result<Int> = withContext(Dispatchers.IO) {
        val itemsToMove = media.filter { it.albumName != name }
        if (itemsToMove.isEmpty()) return@withContext Result.Success(media.size)
        
        val operations = arrayListOf<android.content.ContentProviderOperation>()
        val relativePath = "DCIM/${context.packageName}/$name/"

        for (item in itemsToMove) {
            // PHOTO items use the Images collection, and every other media type uses the Video
            // collection.
            val uri = android.net.Uri.withAppendedPath(
                if (item.mediaType == MediaType.PHOTO) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                item.mediaId.toString()
            )
            val builder = android.content.ContentProviderOperation.newUpdate(uri)
                .withValue(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                .build()
            operations.add(builder)
        }

        return@withContext try {
            val results = context.contentResolver.applyBatch(MediaStore.AUTHORITY, operations)
            Result.Success(results.sumOf { it.count ?: 0 })
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    /** All photos and videos, newest first. */
    suspend fun getMedia(): List<GalleryModel> = loadGallery()

    /**
     * Unless the cache is used, it runs two queries split at the current time, walks them as one
     * merged cursor and builds one GalleryModel per readable row. It also stores the result as the
     * cache.
     */
    suspend fun loadGallery(newFirst: Boolean = true, useCache: Boolean = false): List<GalleryModel>{
        return withContext(Dispatchers.IO) {
            if (useCache && cachedItems != null) {
                // The cache is newest-first, so it is reversed when oldest-first is requested.
                return@withContext if(newFirst) cachedItems!! else cachedItems!!.reversed()
            }
            val items: ArrayList<GalleryModel> = arrayListOf<GalleryModel>()
            // DATE_ADDED is stored in seconds, so the cutoff is in seconds too.
            val now = System.currentTimeMillis() / 1000
            val queryNew = queryMedia(newFirst, "${MediaStore.MediaColumns.DATE_ADDED} > $now")
            val queryOld = queryMedia(newFirst, "${MediaStore.MediaColumns.DATE_ADDED} <= $now")
            try {
                // Gives cancellation a chance before the rows are read, and closes both cursors
                // before rethrowing so they are not left open.
                yield()
            } catch (e: CancellationException) {
                queryNew?.close()
                queryOld?.close()
                throw e
            }
            // With newFirst, rows with DATE_ADDED <= now come first, then rows after now.
            // Otherwise the after-now rows come first.
            val merged = MergeCursor(if (newFirst) arrayOf(queryOld, queryNew) else arrayOf(queryNew, queryOld))

            while (merged.moveToNext()) {
                // Checks cancellation on each row and closes the merged cursor before throwing.
                if(!isActive) {
                    merged.close()
                    throw CancellationException()
                }
                // A row that fails to read is logged and skipped, and later rows are still read.
                try {
                    val idIndex = merged.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    val displayNameIndex = merged.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                    val bucketIdIndex = merged.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID)
                    val bucketDisplayNameIndex = merged.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
                    val uriIndex = merged.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    val dateModifiedIndex = merged.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
                    val dateAddedIndex = merged.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)
                    val mimeTypeIndex = merged.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
                    val durationIndex = merged.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)

                    val mediaId = merged.getLong(idIndex)
                    val fileName = merged.getString(displayNameIndex)
                    val albumName = merged.getString(bucketDisplayNameIndex)
                    val albumId = merged.getLong(bucketIdIndex)
                    val imageUri = merged.getString(uriIndex)
                    // Converts seconds to milliseconds, for example 1,000 becomes 1,000,000.
                    val modifiedTime = merged.getLong(dateModifiedIndex) * 1000
                    val addedTime = merged.getLong(dateAddedIndex) * 1000
                    val mimeType = merged.getString(mimeTypeIndex)
                    val duration = merged.getInt(durationIndex)
                    // Any MIME type not starting with "image/" is treated as VIDEO.
                    val type = if (mimeType.startsWith("image/")) MediaType.PHOTO else MediaType.VIDEO
                    // A null display name or bucket name becomes an empty string.
                    items.add(GalleryModel(mediaId, fileName ?: "", albumName ?: "", imageUri, modifiedTime, addedTime, mediaType = type, duration = duration, albumId = albumId, mimeType = mimeType))
                } catch (e: Exception) {
                    Log.e("GalleryRepository", "loadGallery: ", e)
                }
            }
            merged.close()
            // withContext waits for this child coroutine, so the cache is set before loadGallery
            // returns. An oldest-first list is reversed so the cache stays newest-first.
            launch {
                cachedItems = if(newFirst) items else items.reversed()
            }
            return@withContext items
        }
    }

    /**
     * Looks up one image or video by _ID and returns null if no row matches, if the query returns
     * no cursor, or if reading throws.
     */
    suspend fun loadMediaItem(mediaId: Long): GalleryInfo? {
        return withContext(Dispatchers.IO) {
            val uri = MediaStore.Files.getContentUri("external")

            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE
            )
            val baseSelection = "(${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ?) AND ${MediaStore.Files.FileColumns._ID} = ?"

            val selectionArgs = arrayOf("image/%", "video/%", mediaId.toString())

            try {
                context.contentResolver.query(uri, projection, baseSelection, selectionArgs, null)?.use { cursor ->
                    val displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                    val dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
                    val mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
                    val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)

                    if (cursor.moveToFirst()) {
                        try {
                            val fileName = cursor.getString(displayNameIndex)
                            val addedTime = cursor.getLong(dateAddedIndex) * 1000
                            val mimeType = cursor.getString(mimeTypeIndex)
                            // Divides bytes by one million, for example 2,500,000 bytes gives 2.5.
                            val size = cursor.getLong(sizeIndex) / 1e6f
                            return@withContext GalleryInfo(
                                mediaId,
                                fileName,
                                size,
                                mimeType,
                                addedTime
                            )
                        } catch (e: Exception) {
                            Log.e("GalleryRepository", "loadGallery: ", e)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(GalleryRepository::class.java.simpleName, "loadGallery: ", e)
            }
            return@withContext null
        }
    }

    fun clearCache() {
        // After this, loadGallery queries the MediaStore even when useCache is true.
        cachedItems = null
    }

    /**
     * Sends the current favorite ids once, then sends them again after each change to the
     * favorites key. The listener is unregistered when collection is cancelled.
     */
    fun observeFavorites(): Flow<Set<Long>> = callbackFlow {
        val sharedPrefs = prefs

        // Emit current state
        trySend(getFavoriteIds().toSet())

        // Register listener
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if ("preference_favorite_list" == key) {
                // The preference callback cannot suspend, so a coroutine is launched to call
                // getFavoriteIds and send the result.
                CoroutineScope(coroutineContext).launch {
                    trySend(getFavoriteIds().toSet())
                }
            }
        }

        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)

        // Cleanup on Flow collection cancellation
        awaitClose {
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Uses the same emit-then-listen pattern for album names, and each emitted set includes
     * "Recents".
     */
    fun observeCustomAlbums(): Flow<Set<String>> = callbackFlow {
        val sharedPrefs = prefs

        // Emit current state
        trySend(getCustomAlbums())

        // Register listener
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if ("preference_custom_album_list" == key) {
                // Launches a coroutine because the callback cannot call the suspending
                // getCustomAlbums directly.
                CoroutineScope(coroutineContext).launch {
                    trySend(getCustomAlbums())
                }
            }
        }

        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)

        awaitClose {
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }.flowOn(Dispatchers.IO)
}
