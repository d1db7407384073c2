package com.lanrivio.iosgallery.lib.edit

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.ViewGroup
import app.clock.util.FreshProcess
import app.prompt.InputDialogFragment
import com.lanrivio.iosgallery.lib.edit.editor.PhotoEditorView
import com.pritebex.fastlauncher.R
import com.yalantis.ucrop.UCrop
import databinding.DialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The editor crops the photo it is asked to edit through uCrop, shows the crop, and saves the edit as a new PNG in the media store, handing its Uri back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPhotoActivityTest {
    @get:Rule val fresh = FreshProcess()
    /** The device's media store: takes the new picture's row and its bytes. */
    class Media : ContentProvider() {
        val saved: File = File.createTempFile("saved", ".png")
        var name: String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri { name = values?.getAsString(MediaStore.Images.Media.DISPLAY_NAME); return ContentUris.withAppendedId(uri, 9) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode))
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()

    private fun png(file: File, width: Int, height: Int) = file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    @Test
    fun aCroppedPhotoIsSavedAsANewPictureAndHandedBack() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val media = Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val photo = File(context.cacheDir, "photo.png").also { png(it, 40, 30) }
        val edit = Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)).setClass(context, EditPhotoActivity::class.java)
        val editor = fresh.open(Robolectric.buildActivity(EditPhotoActivity::class.java, edit))
        val source = editor.findViewById<PhotoEditorView>(R.id.photoView)!!.source
        assertTrue(idleUntil { source.drawable?.intrinsicWidth == 40 })

        editor.findViewById<ViewGroup>(R.id.adjustNav)!!.getChildAt(2).performClick() // Crop
        assertTrue(idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null })
        val crop = shadowOf(editor).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra<Uri>("com.yalantis.ucrop.InputUri"))
        val output = UCrop.getOutput(crop.intent)!!
        png(File(output.path!!), 20, 20)
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        assertTrue(idleUntil { source.drawable?.intrinsicWidth == 20 })

        editor.findViewById<android.view.View>(R.id.btnSave)!!.performClick()
        assertTrue(idleUntil { editor.supportFragmentManager.findFragmentByTag("confirm_dialog") is InputDialogFragment })
        DialogBinding.bind(editor.supportFragmentManager.findFragmentByTag("confirm_dialog")!!.requireView()).okButton.performClick()
        assertTrue(idleUntil { editor.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9), shadowOf(editor).resultIntent.data)
        assertTrue(media.name!!.endsWith(".png") && media.saved.length() > 0)
    }
}
