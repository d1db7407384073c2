/*
 * Runs gallery file jobs requested by intents: moving media into an app-private Trash folder,
 * restoring from it, permanent deletion, and duplication. onStartCommand reads the intent action
 * and hands the work to a coroutine on the IO dispatcher, launched in a scope whose SupervisorJob
 * is cancelled by onDestroy. Trash entries are PNG files under filesDir/Trash, and paths that name
 * trash files for deletion, restore or save are checked with isInsideTrash first. Results reach
 * the rest of the app as local broadcasts, and ids removed from the media store also lose their
 * favorites through the repository.
 */
package com.lanrivio.iosgallery.lib.service

import android.Manifest
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.IBinder
import android.provider.MediaStore
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.gallery.repository.GalleryRepository
import app.media.result.SaveResult
import app.media.util.MediaStoreWriter
import app.media.util.hasPermission
import app.media.util.isSOrLater
import app.media.util.saveBitmapToFile
import gallery.model.MediaType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteService : Service() {

    /**
     * A SupervisorJob keeps one failing operation from cancelling the other operations launched in
     * the same scope.
     */
    private val job = SupervisorJob()
    /**
     * Main is only the base dispatcher; each launch switches to IO before touching storage.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private lateinit var repository: GalleryRepository
    /**
     * Created once in onCreate and shared by duplicateImage and restoreImage, so it must not be
     * used before onCreate has run.
     */
    private lateinit var mSaveFileHelper: MediaStoreWriter

    /**
     * Only started through intents; binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        repository = GalleryRepository.getInstance(this)
        mSaveFileHelper = MediaStoreWriter(contentResolver, true, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every job launched by onStartCommand; cancellation is cooperative, so blocking
        // IO that is already running is not interrupted.
        job.cancel()
    }

    /**
     * A null intent does nothing, and an action that matches no branch of the when is ignored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            scope.launch {
                withContext(Dispatchers.IO) {
                    when (intent.action) {
                        "action_move_to_trash" -> moveToTrash(intent)
                        "action_delete_permanently" -> deletePermanently(intent)
                        "action_delete_from_internal" -> deleteInternalFiles(intent)
                        "action_duplicate_image" -> duplicateImages(intent)
                        "action_restore_from_trash" -> restoreFromTrash(intent)
                        "action_save_to_trash" -> saveToTrash(intent)
                    }
                }
            }
        }
        // Returns the base Service result at once, without waiting for the launched work.
        return super.onStartCommand(intent, flags, startId)
    }

    /** TRASH **/
    private suspend fun moveToTrash(intent: Intent) {
        // extra_id and extra_type are parallel arrays: types[i] holds the MediaType ordinal for
        // ids[i].
        val ids = intent.getLongArrayExtra("extra_id")
        val types = intent.getIntArrayExtra("extra_type")
        if (ids != null && types != null) {
            // Example: ids [10, 11, 12] with types [PHOTO, VIDEO, PHOTO] give photoIds [10, 12]
            // and videoIds [11]; an id of any other type lands in neither list, so it is not
            // deleted.
            val photoIds = ids.filterIndexed { index, _ -> types[index] == MediaType.PHOTO.ordinal }
            val videoIds = ids.filterIndexed { index, _ -> types[index] == MediaType.VIDEO.ordinal }
            // The copy must come before the delete, because the content can no longer be opened
            // once its row is gone. A photo whose copy was not written is not deleted.
            val copiedIds = copyImagesToTrash(photoIds)
            deletePhotos(copiedIds)
            // Videos are deleted without a trash copy being made.
            deleteVideos(videoIds)
            // The broadcast and the favorite removal cover the whole id set, including photos
            // whose copy was not written.
            if (ids.isNotEmpty() && types.isNotEmpty()) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_trash_data_changed"))
                repository.removeFavorites(ids.toSet())
            }
        }
    }

    /**
     * Builds one placeholder per id, so three ids give "_id IN (?,?,?)". Any exception is printed
     * and swallowed, so the caller cannot tell whether anything was deleted.
     */
    private fun deletePhotos(ids: List<Long>) {
        try {
            val contentResolver = applicationContext.contentResolver
            val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val selection = buildString {
                append("${MediaStore.Images.Media._ID} IN (")
                repeat(ids.size) { index ->
                    append("?")
                    if (index < ids.size - 1) append(",")
                }
                append(")")
            }
            // The ids travel as bound selection arguments rather than being pasted into the SQL
            // text.
            val selectionArgs = ids.map { it.toString() }.toTypedArray()

            // Delete from MediaStore
            contentResolver.delete(collection, selection, selectionArgs)

            // Query the file paths
            contentResolver.query(collection, arrayOf(MediaStore.Images.Media.DATA), selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Only the first row of the cursor is read; getColumnIndex returns -1 when the
                    // column is absent, which the check below guards against.
                    val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    if (dataIndex >= 0) {
                        val imagePath = cursor.getString(dataIndex)
                        val file = File(imagePath)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same selection building and error handling as deletePhotos, applied to the video collection.
     */
    private fun deleteVideos(ids: List<Long>) {
        try {
            val contentResolver = applicationContext.contentResolver
            val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val selection = buildString {
                append("${MediaStore.Video.Media._ID} IN (")
                repeat(ids.size) { idx ->
                    append("?")
                    if (idx < ids.size - 1) append(",")
                }
                append(")")
            }
            val selectionArgs = ids.map { it.toString() }.toTypedArray()

            // Delete from MediaStore
            contentResolver.delete(collection, selection, selectionArgs)

            // Query the file paths
            contentResolver.query(collection, arrayOf(MediaStore.Images.Media.DATA), selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                    if (dataIndex >= 0) {
                        val videoPath = cursor.getString(dataIndex)
                        val file = File(videoPath)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Returns the ids whose trash copy was written. */
    private fun copyImagesToTrash(ids: List<Long>): List<Long> {
        // Each photo is decoded and then re-encoded as a PNG under filesDir/Trash, so the trash
        // copy does not depend on the media row that is deleted afterwards.
        val copiedIds = mutableListOf<Long>()
        ids.forEach { id ->
            try {
                val contentResolver = applicationContext.contentResolver
                val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
                contentResolver.openInputStream(uri)?.use { inputStream ->
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    if (bitmap != null) {
                        // The DATA value is used as the name, so the copy sits under Trash at a
                        // path that mirrors that value, and mkdirs below creates the intermediate
                        // folders. Without a DATA value, the current time in millis plus .png is
                        // used.
                        val imageName = getDataPath(id) ?: "${System.currentTimeMillis()}.png"
                        val path = "Trash/$imageName"
                        val trashFile = File(applicationContext.filesDir, path)
                        trashFile.parentFile?.let {
                            if (!it.exists()) it.mkdirs()
                        }
                        trashFile.outputStream().use { fos ->
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) return@forEach
                            fos.flush()
                        }
                        // Reached only when the stream opened, the bitmap decoded and compress
                        // succeeded.
                        copiedIds.add(id)
                    }
                }
            } catch (e: Exception) {
                // A failure for one id is printed and the loop goes on with the next id.
                e.printStackTrace()
            }
        }
        return copiedIds
    }

    /**
     * Looks up a single row's DATA column and returns null when the row or column is missing or
     * the query throws.
     */
    private fun getDataPath(id: Long): String? {
        return try {
            val contentResolver = applicationContext.contentResolver
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val selection = "${MediaStore.Images.Media._ID}=?"
            val selectionArgs = arrayOf(id.toString())
            val cursor = contentResolver.query(uri, projection, selection, selectionArgs, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
                    // Returning from inside use still closes the cursor.
                    if (columnIndex >= 0) return it.getString(columnIndex)
                }
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun duplicateImages(intent: Intent) {
        // extra_uri holds file paths here, and each one is duplicated on its own.
        val images = intent.getStringArrayExtra("extra_uri")
        images?.forEach {
            duplicateImage(it)
        }
    }

    private fun duplicateImage(imagePath: String) {
        try {
            // The time prefix keeps the name unique: at millis 5000, the path /a/b/c.jpg gives
            // 5000c.jpg.
            val fileName = "${System.currentTimeMillis()}${File(imagePath).name}"
            // Without the legacy write permission, and when isSOrLater() is false, nothing is
            // written and nothing is reported.
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || isSOrLater()) {
                // saveFileAsync supplies a target path through the callback; the source is written
                // there as PNG, and publishPending runs only after that write succeeds.
                mSaveFileHelper.saveFileAsync(fileName, object : MediaStoreWriter.SaveCallback {
                    override fun onSaveFinished(success: Boolean, path: String?, mediaType: String?, uri: Uri?) {
                        if (success && path != null) {
                            val result = saveBitmapAsPng(imagePath, path)
                            if (result is SaveResult.Success) {
                                mSaveFileHelper.publishPending(contentResolver)
                                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("action_duplicate_success"))
                            } else if (result is SaveResult.Error) {
                                // A failed write is only logged, and no broadcast is sent.
                                Log.e(javaClass.simpleName, "onFileCreateResult: ", result.exception)
                            }
                        }
                    }
                })
            }
        } catch (e: Exception) {
            Log.e(DeleteService::class.java.simpleName, "saveImage: ", e)
        }
    }

    /** DELETE **/

    private suspend fun deletePermanently(intent: Intent) {
        // Same parallel arrays as moveToTrash, but nothing is copied to Trash and no broadcast is
        // sent.
        val ids = intent.getLongArrayExtra("extra_id")
        val types = intent.getIntArrayExtra("extra_type")
        if (ids != null && types != null && ids.isNotEmpty() && types.isNotEmpty()) {
            val photoIds = ids.filterIndexed { index, _ -> types[index] == MediaType.PHOTO.ordinal }
            val videoIds = ids.filterIndexed { index, _ -> types[index] == MediaType.VIDEO.ordinal }
            deletePhotos(photoIds)
            deleteVideos(videoIds)
            // Favorites are removed for every id, including ids whose type matched neither photo
            // nor video.
            repository.removeFavorites(ids.toSet())
        }
    }

    /**
     * Paths outside Trash are skipped silently, and a single broadcast is sent after the loop even
     * when nothing was deleted.
     */
    private fun deleteInternalFiles(intent: Intent) {
        intent.getStringArrayExtra("extra_uri")?.let { paths ->
            if (paths.isNotEmpty()) {
                paths.forEach { path ->
                    if (isInsideTrash(File(path))) {
                        app.media.util.deleteFile(path)
                    }
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_trash_data_changed"))
            }
        }
    }

    /** RESTORE **/
    private fun restoreFromTrash(intent: Intent) {
        // Each path is restored on its own; a failure for one does not stop the others.
        intent.getStringArrayExtra("extra_uri")?.let { paths ->
            paths.forEach {
                restoreImage(it)
            }
        }
    }

    /**
     * Re-encodes a trash file as PNG into a new media file and deletes the trash copy only after
     * that write succeeds, so a failed restore leaves the trash file in place.
     */
    private fun restoreImage(imagePath: String) {
        try {
            // Containment is checked before anything is read, so paths outside Trash are never
            // restored or deleted.
            if (!isInsideTrash(File(imagePath))) return
            val fileName = "${System.currentTimeMillis()}${File(imagePath).name}"
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || isSOrLater()) {
                mSaveFileHelper.saveFileAsync(fileName, object : MediaStoreWriter.SaveCallback {
                    override fun onSaveFinished(success: Boolean, path: String?, mediaType: String?, uri: Uri?) {
                        if (success && path != null) {
                            val result = saveBitmapAsPng(imagePath, path)
                            if (result is SaveResult.Success) {
                                mSaveFileHelper.publishPending(contentResolver)
                                app.media.util.deleteFile(imagePath)
                                LocalBroadcastManager.getInstance(this@DeleteService).sendBroadcast(Intent("action_trash_data_changed"))
                            } else if (result is SaveResult.Error) {
                                Log.e(javaClass.simpleName, "onFileCreateResult: ", result.exception)
                            }
                        }
                    }
                })
            }
        } catch (e: Exception) {
            Log.e(DeleteService::class.java.simpleName, "saveImage: ", e)
        }
    }

    /**
     * Decodes the whole source file and writes it as PNG, overwriting any existing content at
     * imagePath (append is false). The quality argument has no effect for PNG, and only an
     * IOException is turned into an Error result.
     */
    private fun saveBitmapAsPng(sourcePath: String, imagePath: String): SaveResult {
        val bitmap = BitmapFactory.decodeFile(sourcePath)
        return try {
            val file = File(imagePath)
            FileOutputStream(file, false).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                it.flush()
            }
            SaveResult.Success
        } catch (e: IOException) {
            SaveResult.Error(e)
        }
    }

    private fun saveToTrash(intent: Intent) {
        // paths[i] pairs with ids[i]; because loadBitmaps keeps its list in step with ids,
        // bitmaps[i] is the image for paths[i].
        val paths = intent.getStringArrayExtra("extra_uri")
        val ids = intent.getLongArrayExtra("extra_id")
        if (paths != null && ids != null) {
            val bitmaps = loadBitmaps(ids)
            // Paths with no matching bitmap index are skipped, and a null bitmap skips only its
            // own entry.
            paths.forEachIndexed { index, path ->
                if (index < bitmaps.size) {
                    val bitmap = bitmaps[index]
                    // The path is resolved under Trash and then checked, so "../x.png"
                    // canonicalizes to filesDir/x.png, fails isInsideTrash and is not written.
                    val targetPath = "${applicationContext.filesDir}/Trash/$path"
                    if (isInsideTrash(File(targetPath))) {
                        saveBitmapToFile(targetPath, bitmap ?: return@forEachIndexed)
                        // One broadcast is sent for each file saved.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_trash_data_changed"))
                    }
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. Appending the separator
     * keeps a sibling such as Trash2/a.png from matching, and the Trash folder itself returns
     * false. Any exception counts as outside.
     */
    private fun isInsideTrash(file: File): Boolean {
        return runCatching {
            val base = File(applicationContext.filesDir, "Trash").canonicalPath
            file.canonicalPath.startsWith(base + File.separator)
        }.getOrDefault(false)
    }

    /**
     * The list lines up with ids: an id that fails to open or does not decode has a null entry.
     */
    fun loadBitmaps(ids: LongArray): List<Bitmap?> {
        val bitmaps = mutableListOf<Bitmap?>()
        // Exactly one entry is added per id: either the result of decodeStream, which may be null,
        // or a null added by the check below.
        ids.forEachIndexed { index, id ->
            try {
                val contentResolver = applicationContext.contentResolver
                val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
                contentResolver.openInputStream(uri)?.use { inputStream ->
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    bitmaps.add(bitmap)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // If the id at index 1 throws or yields no stream, the size is still 1, so null is
            // added and later entries stay lined up with their ids.
            if (bitmaps.size == index) bitmaps.add(null)
        }
        return bitmaps
    }

}
