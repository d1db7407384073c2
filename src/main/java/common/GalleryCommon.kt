/*
 * Each function passes its receiver and arguments unchanged to an app.media.util or app.ui helper
 * and returns that helper's result. Helpers are imported under other names where they would clash
 * with the same-named functions declared here.
 */
package common

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.media.util.applySystemBarStyle
import app.media.util.copyPathToClipboard
import app.media.util.createWriteIntentSender
import app.media.util.getPhotoDetailType
import app.media.util.registerTrashReceiver
import app.media.util.shareItems as shareMedia
import app.media.util.startActivitySafely as startSafely
import app.ui.showDialogSafely as showDialogUi
import gallery.model.GalleryModel

// The gallery's media helpers (app.media.util) under the names the viewer and editor import.

/** Puts the image's path on the clipboard. */
fun Context.copyImage(uri: String) = copyPathToClipboard(uri)

fun ContentResolver.createWriteRequest(medias: List<GalleryModel>): IntentSenderRequest = createWriteIntentSender(medias)

fun getDetailAdType(): Int = getPhotoDetailType()

/** Hears the media service's trash changes. */
fun Context.registerMediaUpdateReceiver(receiver: BroadcastReceiver) = registerTrashReceiver(receiver)

fun Activity.setupSystemBars(color: Int) = applySystemBarStyle(color)

fun Context.shareItems(models: List<GalleryModel>) = shareMedia(models)

fun Context.startActivitySafely(intent: Intent) = startSafely(intent)

/**
 * This is the extension form for Kotlin callers, and the plain form below delegates to it.
 */
fun DialogFragment.showDialogSafely(manager: FragmentManager, tag: String) = showDialogUi(manager, tag)

/**
 * Both showDialogSafely forms compile to static methods taking (DialogFragment, FragmentManager,
 * String), so this one gets a separate JVM name, and Java calls it as showDialogOf.
 */
@JvmName("showDialogOf")
fun showDialogSafely(dialog: DialogFragment, manager: FragmentManager, tag: String) = dialog.showDialogSafely(manager, tag)
