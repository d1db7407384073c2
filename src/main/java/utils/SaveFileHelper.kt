/*
 * Renders the photo editor view to a bitmap on the calling thread, then inserts a MediaStore image
 * entry and writes the PNG into it on a background thread. From Android 10 the entry is placed by
 * relative path in Pictures; before that, by an absolute file path under the public Pictures
 * folder. The listener hears success or failure from that background thread, so any UI work in it
 * has to be posted to the main thread.
 */
package utils

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.view.drawToBitmap
import com.lanrivio.iosgallery.lib.edit.editor.PhotoEditorView
import com.pritebex.fastlauncher.R
import java.io.File
import kotlin.concurrent.thread

/** Saves the edited photo (the editor view as drawn) as a PNG in the device's Pictures. */
class SaveFileHelper(private val activity: Activity) {
    /**
     * On success imagePath holds the file name, not a full path; on failure imagePath and uri are
     * null.
     */
    interface OnSaveListener {
        fun onResult(isSuccess: Boolean, imagePath: String?, error: String?, uri: Uri?)
    }

    fun saveFile(fileName: String, listener: OnSaveListener) {
        // The view is drawn before the thread starts, and a missing photoView throws here to the
        // caller, not to the listener.
        val bitmap = activity.findViewById<PhotoEditorView>(R.id.photoView)!!.drawToBitmap()
        thread {
            try {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    if (isScopedStorage()) {
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    } else {
                        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        put(MediaStore.Images.Media.DATA, File(dir, fileName).path)
                    }
                }
                val resolver = activity.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: throw IllegalStateException("The media store gave no entry for $fileName")
                // PNG is lossless, so the quality of 100 has no effect; use closes the stream even
                // if compress throws.
                resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                listener.onResult(true, fileName, null, uri)
            } catch (e: Exception) {
                listener.onResult(false, null, e.message, null)
            }
        }
    }

    companion object {
        /** From Android 10 apps write to the shared Pictures without the storage permission. */
        fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
