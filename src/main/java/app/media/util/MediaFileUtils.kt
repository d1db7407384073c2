/*
 * Top-level helpers for media files and related UI: walking a directory tree, listing the app's
 * Trash folder by modification time, writing a bitmap as PNG, and exposing files to other apps as
 * FileProvider URIs for sharing or the clipboard. Permission helpers check and request the
 * manage-media right available from API 31. confirmMediaAccess shows a prompt whose "don't ask"
 * action chains into showConfirmTips, and a local flag keeps the first dialog's dismissal from
 * firing onDismiss in that case. Most helpers catch exceptions and log or drop them, while
 * saveBitmapToFile lets them reach the caller.
 */
package app.media.util

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ads.provider.AdManagerProvider
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import app.gallery.repository.GalleryRepository
import app.prompt.PromptDialogFragment
import app.ui.showDialogSafely
import gallery.model.GalleryModel
import gallery.model.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.pritebex.fastlauncher.R.color as Colors
import com.pritebex.fastlauncher.R.drawable as DialogIcons
import com.pritebex.fastlauncher.R.string as Strings
import java.io.File
import java.io.FileOutputStream

/**
 * Visits files depth-first and passes only regular files to block. Directories are descended into
 * but never passed. A null listFiles result, as for an unreadable directory, is skipped, and a
 * path that is neither file nor directory, such as a missing one, does nothing.
 */
fun File.walkFiles(block: (File) -> Unit) {
    if (this.isDirectory) {
        this.listFiles()?.forEach {
            if (it.isDirectory) {
                it.walkFiles(block)
            } else if (it.isFile) {
                block(it)
            }
        }
    } else if (this.isFile) {
        block(this)
    }
}


fun Context.canManageAllMedia(): Boolean {
   // The && short-circuits, so MediaStore.canManageMedia, which exists only from API 31, is never
   // called on older devices.
   return isSOrLater() && MediaStore.canManageMedia(this)
}

fun Context.copyPathToClipboard(data: String) {
    try {
        val clipboard = getSystemService(ClipboardManager::class.java)
        // The authority must match the FileProvider declared in the manifest, and the file must
        // lie under its configured paths. Otherwise getUriForFile throws and the empty catch
        // leaves the clipboard unchanged.
        val fileUri = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".fileprovider",
            File(data)
        )
        clipboard?.setPrimaryClip(ClipData.newUri(contentResolver, "image", fileUri))
    } catch (e: Exception) {
    }
}

fun deleteFile(filePath: String) {
    try {
        val file = File(filePath)
        if (file.exists()) {
            // The Boolean result of delete is ignored, so a failed delete is silent.
            file.delete()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun isSOrLater(): Boolean {
    // S is API level 31.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}

fun Context.openMediaManagement() {
    val intent = Intent(Settings.ACTION_REQUEST_MANAGE_MEDIA)
    try {
        // markSkipNextForeground is called before leaving for the settings screen, the same order
        // shareItems uses before its chooser. A failed launch is only logged.
        AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
        this.startActivity(intent)
    } catch (e: Exception) {
        Log.e("ContextExtentions", "launchMediaManagementIntent: ", e)
    }
}

/**
 * Runs on the IO dispatcher and collects every file under filesDir/Trash, including subfolders. A
 * missing Trash folder yields an empty list because walkFiles does nothing for it, and any
 * exception also gives an empty list.
 */
suspend fun Context.loadTrashFiles(newestFirst: Boolean = true): List<File> = withContext(Dispatchers.IO) {
    return@withContext try {
        File(applicationContext.filesDir, "Trash").let { dir ->
            val files = mutableListOf<File>()
            dir.walkFiles { files.add(it) }
            if (newestFirst) {
                // Comparing f2 before f1 sorts descending: files modified at 100 and 200 come back
                // as [200, 100], while the else branch gives [100, 200].
                files.sortedWith { f1, f2 -> compareValues(f2.lastModified(), f1.lastModified()) }
            } else {
                files.sortedWith { f1, f2 -> compareValues(f1.lastModified(), f2.lastModified()) }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

fun Context.registerTrashReceiver(receiver: BroadcastReceiver) {
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(receiver, IntentFilter().apply {
            // Senders must broadcast this exact action through the same LocalBroadcastManager
            // instance or this receiver never fires.
            addAction("action_trash_data_changed")
        })
}

fun Context.startActivitySafely(intent: Intent) {
    try {
        // Any exception, such as no activity matching the intent, is dropped without logging.
        startActivity(intent)
    } catch (e: Exception) {
    }
}

fun saveBitmapToFile(path: String, bmp: Bitmap) {
    val file = File(path)

    var parent: File?
    if (file.parentFile.also { parent = it } != null) {
        if (!parent!!.exists()) {
            // The mkdirs result is ignored. If creation fails, the FileOutputStream constructor
            // throws FileNotFoundException to the caller.
            parent!!.mkdirs()
        }
    }

    val out = FileOutputStream(file)
    try {
        // PNG is lossless, so the quality value 100 has no effect. The stream is closed in finally
        // even if compress throws.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
    } finally {
        out.close()
    }
}

/**
 * 系统分享 intent
 */
fun Context.shareItems(models: List<GalleryModel>) {
    // An empty list shows a toast and launches nothing.
    if (models.isEmpty()) {
        Toast.makeText(applicationContext, Strings.noItemsToShare, Toast.LENGTH_SHORT).show()
        return
    }
    try {
        val intent = Intent()

        if (models.size == 1) {
            intent.action = Intent.ACTION_SEND
            // Each model's uri is treated as a file path and turned into a content URI. A path
            // outside the provider's roots throws and is logged by the catch, so no chooser opens.
            val uri: Uri = FileProvider.getUriForFile(
                applicationContext,
                packageName + ".fileprovider",
                File(models.first().uri)
            )
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = models.first().mimeType
        } else {
            intent.action = Intent.ACTION_SEND_MULTIPLE
            val uris = models.map { model ->
                FileProvider.getUriForFile(
                    applicationContext,
                    packageName + ".fileprovider",
                    File(model.uri)
                )
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
            intent.type = when {
                models.none { it.mediaType == MediaType.VIDEO } -> "image/*"
                models.all { it.mediaType == MediaType.VIDEO } -> "video/mp4"
                else -> "*/*"
            }
        }

        // Without this flag the receiving app could not read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
        startActivity(Intent.createChooser(intent, null))
    } catch (e: Exception) {
        Log.e("ContextExtentions", "shareItems: ", e)
    }
}

fun Context.confirmMediaAccess(fragmentManager: FragmentManager, onDismiss: (() -> Unit)?) {
    var needDismissCallback = false
    // An existing fragment under the tag is reused and reconfigured, so its callbacks are replaced
    // rather than a second dialog being added.
    var promptDialogFragment = fragmentManager.findFragmentByTag("confirm_media") as? PromptDialogFragment
    if (promptDialogFragment == null) {
        promptDialogFragment = PromptDialogFragment()
    }
    promptDialogFragment.setLightBackground(true)
    promptDialogFragment.configure(
        Strings.manageMediaTitle,
        Strings.manageMediaMessage,
        DialogIcons.manageMedia,
        Strings.manageMediaGoSettings,
        Strings.manageMediaDontAsk,
        Strings.manageMediaNote,
        Colors.dialogAccent,
        { openMediaManagement() },
        {
            GalleryRepository.getInstance(this).disableMediaManageRequest()
            // Setting this makes the first dialog's dismiss callback skip onDismiss, leaving the
            // tips dialog to invoke it.
            needDismissCallback = true

            showConfirmTips(fragmentManager) {
                onDismiss?.invoke()
            }
        }
    )

    promptDialogFragment.setDismissCallback {
        if (!needDismissCallback) onDismiss?.invoke()
    }
    promptDialogFragment.showDialogSafely(fragmentManager, "confirm_media")
}

fun Context.showConfirmTips(fragmentManager: FragmentManager, onConfirm: (() -> Unit)?) {
    var promptDialogFragment = fragmentManager.findFragmentByTag("confirm_media_tips") as? PromptDialogFragment
    if (promptDialogFragment == null) {
        promptDialogFragment = PromptDialogFragment()
    }
    promptDialogFragment.setLightBackground(true)
    promptDialogFragment.configure(
        Strings.mediaTipsTitle,
        Strings.mediaTipsMessage,
        DialogIcons.mediaTips,
        Strings.mediaTipsConfirm,
        null,
        null,
        Colors.dialogAccent,
        {}
    )

    // The button action is empty, so onConfirm is tied to the dismiss callback instead.
    promptDialogFragment.setDismissCallback {
        onConfirm?.invoke()
    }
    promptDialogFragment.showDialogSafely(fragmentManager, "confirm_media_tips")
}
