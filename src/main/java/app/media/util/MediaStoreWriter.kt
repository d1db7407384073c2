/*
 * Creates an empty image row in MediaStore under a display name, reads back its file path and
 * reports the result through SaveCallback. On Android 10 and later it then clears IS_PENDING when
 * publishPending is called. saveFileAsync runs saveFile on a single-thread executor, or inline
 * when useBackground is false. saveFile stores the outcome in pendingMeta and posts it to a
 * LiveData that, once observe has been called, delivers it to the callback on the main thread.
 * Because the executor runs tasks in submit order, a publishPending after saveFileAsync acts on
 * that save. callback and pendingMeta hold only the latest save, and release shuts the executor
 * down on ON_DESTROY.
 */
package app.media.util

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Suppress("DEPRECATION")
class MediaStoreWriter(
    private val mContentResolver: ContentResolver,
    private val notifyOnSave: Boolean = false,
    private val useBackground: Boolean = true
) : LifecycleObserver {

    /**
     * Observing the activity wires up both LiveData delivery and release on destroy. The primary
     * constructor does neither until observe is called.
     */
    constructor(activity: AppCompatActivity) : this(activity.contentResolver, false, true) {
        observe(activity)
    }


    interface SaveCallback {
        fun onSaveFinished(success: Boolean, path: String?, errorMessage: String?, uri: Uri?)
    }

    /**
     * Outcome of the latest save. On failure, only success and errorMessage are set.
     */
    class PendingFileMeta(
        val success: Boolean,
        val path: String?,
        val uri: Uri?,
        val errorMessage: String?,
        /**
         * for scoped storage,the [MediaStore.MediaColumns.IS_PENDING] flag should be set to 1
         * before saving the file and clear after all data are written to file.
         *
         * 针对分区存储,在保存文件之前需要将 [MediaStore.MediaColumns.IS_PENDING] 标识设置为1，
         * 在文件数据都写入之后，清除此标识。
         */
        val values: ContentValues?
    )

    private var pendingMeta: PendingFileMeta? = null
    private var callback: SaveCallback? = null
    /**
     * Null when useBackground is false, in which case saves and publishing run on the calling
     * thread.
     */
    private val executor: ExecutorService? =
        if (useBackground) Executors.newSingleThreadExecutor() else null
    private val pendingLiveData = MutableLiveData<PendingFileMeta>()
    private val observer = Observer<PendingFileMeta> { param -> deliverResult(param) }

    private fun getContentUriFor(values: ContentValues): Uri {
        return if (isScopedStorage) {
            // IS_PENDING is set on the shared values so the row stays hidden from other apps until
            // clearPendingFlag sets it back to 0.
            val uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
            uri
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
    }

    private fun deliverResult(param: PendingFileMeta) {
        callback?.onSaveFinished(param.success, param.path, param.errorMessage, param.uri)
    }

    @Throws(IOException::class)
    private fun insertImage(
        displayName: String,
        values: ContentValues,
        contentUri: Uri
    ): Uri {
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        // insert can return null. The uri!! below then throws, nothing is deleted and the
        // exception goes to saveFile.
        val uri = mContentResolver.insert(contentUri, values)

        try {
            // Opening and closing the stream writes no data. It checks that the row can be written
            // and leaves an empty file. On failure the row is deleted before rethrowing.
            val stream = mContentResolver.openOutputStream(uri!!)
            stream!!.close()
        } catch (e: Exception) {
            uri?.let { mContentResolver.delete(it, null, null) }
            throw e
        }

        return uri!!
    }

    private fun storePendingMeta(
        success: Boolean,
        path: String?,
        error: String?,
        uri: Uri?,
        values: ContentValues?
    ) {
        val param = PendingFileMeta(success, path, uri, error, values)
        pendingMeta = param
        // postValue lets this run off the main thread. If several values are posted before
        // dispatch, observers see only the last.
        pendingLiveData.postValue(param)
        if (notifyOnSave) {
            // With notifyOnSave the callback is also called directly on the saving thread, besides
            // any LiveData delivery.
            observer.onChanged(param)
        }
    }

    fun observe(lifecycleOwner: LifecycleOwner) {
        pendingLiveData.observe(lifecycleOwner, observer)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun saveFileAsync(fileNameToSave: String, callback: SaveCallback?) {
        executor?.submit { saveFileTask(fileNameToSave, callback) } ?: saveFile(fileNameToSave, callback)
    }

    private fun saveFileTask(fileNameToSave: String, callback: SaveCallback?) {
        saveFile(fileNameToSave, callback)
    }

    // create the file entry in MediaStore and report its path
    fun saveFile(fileNameToSave: String, callback: SaveCallback?) {
        // Overwrites the callback, so a later save redirects delivery of an earlier result still
        // queued in the LiveData.
        this.callback = callback
        var cursor: Cursor? = null
        var uri: Uri? = null
        try {
            val values = ContentValues()
            val contentUri = this.getContentUriFor(values)
            uri = insertImage(fileNameToSave, values, contentUri)
            cursor = mContentResolver.query(
                uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null
            )
            val column = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // The moveToFirst result is not checked. With no row, getString throws and the catch
            // deletes the row and reports failure.
            cursor.moveToFirst()
            val path = cursor.getString(column)
            storePendingMeta(true, path, null, uri, values)
        } catch (e: Exception) {
            e.printStackTrace()
            // uri is set only after insertImage returns, so this deletes rows that failed at the
            // query step. insertImage cleans up its own failures.
            uri?.let { mContentResolver.delete(it, null, null) }
            storePendingMeta(false, null, e.message, null, null)
        } finally {
            cursor?.close()
        }
    }

    /**
     * 分区存储情况下，保存完文件之后需要更新文件的[MediaStore.MediaColumns.IS_PENDING]标记。
     * 在真正保存之前，图片的这个标记必须设置为[1],保存完成之后设置为[0].
     */
    fun publishPending(contentResolver: ContentResolver) {
        if (isScopedStorage) {
            // Below Android 10 nothing happens. On the executor, this runs after any save already
            // submitted.
            executor?.submit { publishTask(contentResolver) } ?: clearPendingFlag(contentResolver)
        }
    }

    private fun publishTask(contentResolver: ContentResolver) {
        clearPendingFlag(contentResolver)
    }

    private fun clearPendingFlag(resolver: ContentResolver) {
        if (isScopedStorage) {
            // Acts only on the most recent save. A null or failed pendingMeta makes this a no-op.
            pendingMeta?.takeIf { it.success }?.let {
                // Clearing first makes the update change only IS_PENDING rather than rewrite the
                // display name set at insert.
                it.values!!.clear()
                it.values!!.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                resolver.update(it.uri!!, it.values, null, null)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // shutdownNow interrupts a running task and drops queued ones, including a pending
        // publish. Later submits are rejected.
        executor?.let { executor.shutdownNow() }
    }

    companion object {

        /**
         * Q is API level 29, where scoped storage and IS_PENDING begin.
         */
        val isScopedStorage: Boolean
            get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /** With scoped storage the media store takes new files without the write permission. */
        fun canWrite(): Boolean = isScopedStorage
    }
}
