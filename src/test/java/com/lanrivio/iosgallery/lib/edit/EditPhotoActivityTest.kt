package com.lanrivio.iosgallery.lib.edit

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.gallery2.TestMediaStore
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

/** The editor crops the photo it is asked to edit through uCrop, shows the crop, and saves the edit as a new PNG in the media store, handing its Uri back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPhotoActivityTest {
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()

    private fun png(file: File, width: Int, height: Int) = file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

    @Test
    fun aCroppedPhotoIsSavedAsANewPictureAndHandedBack() {
        val media = TestMediaStore.install()
        val photo = File(context.cacheDir, "photo.png").also { png(it, 40, 30) }
        val edit = Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)).setClass(context, EditPhotoActivity::class.java)
        val editor = fresh.open(Robolectric.buildActivity(EditPhotoActivity::class.java, edit))
        val source = editor.findViewById<PhotoEditorView>(R.id.photoView)!!.source
        idleUntil { source.drawable?.intrinsicWidth == 40 }
        assertEquals(40, source.drawable?.intrinsicWidth)

        editor.findViewById<ViewGroup>(R.id.adjustNav)!!.getChildAt(2).performClick() // Crop
        idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(editor).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra<Uri>("com.yalantis.ucrop.InputUri"))
        val output = UCrop.getOutput(crop.intent)!!
        png(File(output.path!!), 20, 20)
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        idleUntil { source.drawable?.intrinsicWidth == 20 }
        assertEquals(20, source.drawable?.intrinsicWidth)

        editor.findViewById<android.view.View>(R.id.btnSave)!!.performClick()
        idleUntil { editor.supportFragmentManager.findFragmentByTag("confirm_dialog") is InputDialogFragment }
        assertTrue(editor.supportFragmentManager.findFragmentByTag("confirm_dialog") is InputDialogFragment)
        DialogBinding.bind(editor.supportFragmentManager.findFragmentByTag("confirm_dialog")!!.requireView()).okButton.performClick()
        idleUntil { editor.isFinishing }
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9), shadowOf(editor).resultIntent.data)
        assertTrue(media.name!!.endsWith(".png") && media.saved.length() > 0)
    }
}
