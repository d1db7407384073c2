/*
 * Tests EditPhotoActivity opened with ACTION_EDIT on a file Uri of a PNG written by png(). Native
 * graphics mode makes drawToBitmap return real pixels, so the colour checks can read the centre
 * pixel of the shown photo. The tests run a crop round trip through uCrop and then a save that
 * hands back a media-store Uri, move an adjustment slider and apply a filter, and send a
 * permission grant after a rationale.
 */
package com.lanrivio.iosgallery.lib.edit

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.drawToBitmap
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.filter.AdjustmentType
import app.filter.FilterType
import app.gallery2.TestMediaStore
import app.prompt.InputDialogFragment
import com.lanrivio.common.viewlib.view.FocalSeekbarView
import com.lanrivio.common.viewlib.view.ValueProgressView
import com.lanrivio.iosgallery.lib.edit.editor.PhotoEditorView
import com.pritebex.fastlauncher.R
import com.yalantis.ucrop.UCrop
import databinding.DialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** The editor crops the photo it is asked to edit through uCrop, shows the crop, and saves the edit as a new PNG in the media store, handing its Uri back; its adjustments and filters colour the photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPhotoActivityTest {
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Writes a solid-colour PNG at full quality; the default colour 0 is fully transparent.
     */
    private fun png(file: File, width: Int, height: Int, colour: Int = 0) = file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }

    @Test
    fun aCroppedPhotoIsSavedAsANewPictureAndHandedBack() {
        // The handle is kept to check the saved file's name and bytes at the end.
        val media = TestMediaStore.install()
        val photo = File(context.cacheDir, "photo.png").also { png(it, 40, 30) }
        val edit = Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)).setClass(context, EditPhotoActivity::class.java)
        val editor = fresh.open(Robolectric.buildActivity(EditPhotoActivity::class.java, edit))
        val source = editor.findViewById<PhotoEditorView>(R.id.photoView)!!.source
        // Waits until the editor has decoded the 40-pixel-wide source.
        idleUntil { source.drawable?.intrinsicWidth == 40 }
        assertEquals(40, source.drawable?.intrinsicWidth)

        editor.findViewById<ViewGroup>(R.id.adjustNav)!!.getChildAt(2).performClick() // Crop
        // The crop request is started asynchronously; peek leaves it queued, so the next line can
        // take it.
        idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(editor).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        // uCrop is given the original file as input.
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra<Uri>("com.yalantis.ucrop.InputUri"))
        val output = UCrop.getOutput(crop.intent)!!
        // Writes a 20×20 PNG at uCrop's output path, standing in for what the crop activity would
        // produce.
        png(File(output.path!!), 20, 20)
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        // A width of 20 shows that the editor swapped in the cropped image.
        idleUntil { source.drawable?.intrinsicWidth == 20 }
        assertEquals(20, source.drawable?.intrinsicWidth)

        editor.findViewById<android.view.View>(R.id.btnSave)!!.performClick()
        // Save first shows a confirmation dialog, and nothing is written until its OK is pressed.
        idleUntil { editor.supportFragmentManager.findFragmentByTag("confirm_dialog") is InputDialogFragment }
        assertTrue(editor.supportFragmentManager.findFragmentByTag("confirm_dialog") is InputDialogFragment)
        DialogBinding.bind(editor.supportFragmentManager.findFragmentByTag("confirm_dialog")!!.requireView()).okButton.performClick()
        idleUntil { editor.isFinishing }
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // The result carries the content Uri of the newly inserted image.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9), shadowOf(editor).resultIntent.data)
        assertTrue(media.name!!.endsWith(".png") && media.saved.length() > 0)
    }

    /** The second adjustment is picked and its slider moved past the slider's own ±45, then a filter is tapped: the photo shows both. */
    @Test
    fun theSecondAdjustmentAndAChosenFilterReachThePhoto() {
        TestMediaStore.install() // the photo may be read
        // A mid-range colour lets the centre pixel move either way: red 200, green and blue 100.
        val photo = File(context.cacheDir, "photo.png").also { png(it, 40, 30, Color.rgb(200, 100, 100)) }
        val editor = fresh.open(Robolectric.buildActivity(EditPhotoActivity::class.java, Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)).setClass(context, EditPhotoActivity::class.java)))
        val source = editor.findViewById<PhotoEditorView>(R.id.photoView)!!.source
        idleUntil { source.drawable != null }
        // Renders the source view and reads its centre pixel.
        fun shown() = source.drawToBitmap().let { it.getPixel(it.width / 2, it.height / 2) }
        val row = editor.findViewById<ViewGroup>(R.id.adjustValueContainer)!!
        // The adjustment row holds one child per AdjustmentType.
        assertEquals(AdjustmentType.values().size, row.childCount)

        row.getChildAt(1).performClick() // Contrast
        val slider = editor.findViewById<FocalSeekbarView>(R.id.adjustSeekbar)!!
        // All three events share this down time. The touch starts at 90 % of the width, moves to
        // 50 % after 50 ms, and lifts there after one second.
        val at = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_MOVE to 50L, MotionEvent.ACTION_UP to 1000L).forEach { (action, time) ->
            slider.dispatchTouchEvent(MotionEvent.obtain(at, at + time, action, if (action == MotionEvent.ACTION_DOWN) slider.width * 0.9f else slider.width * 0.5f, 10f, 0))
        }
        // Polls until the slider is past 45 and the Contrast item shows the same whole value.
        idleUntil { slider.value > 45 && slider.value.toInt() == (row.getChildAt(1) as ValueProgressView).value }
        assertTrue(slider.value > 45)
        // The first adjustment stays at 0 and only the second takes the slider's value.
        assertEquals(listOf(0, slider.value.toInt()), (0..1).map { (row.getChildAt(it) as ValueProgressView).value })
        assertTrue(Color.green(shown()) < 95) // more contrast: the darker channels darker

        editor.findViewById<ViewGroup>(R.id.adjustNav)!!.getChildAt(1).performClick() // Filters
        // Switching to Filters refills the same row, one child per FilterType.
        idleUntil { row.childCount == FilterType.values().size }
        // Filter children follow the enum order, so NEGATIVE's ordinal is its index.
        row.getChildAt(FilterType.NEGATIVE.ordinal).performClick()
        idleUntil { Color.red(shown()) < 40 }
        // If the negative maps a channel c to 255 − c: red under 40 needs the contrasted red above
        // 215, up from 200, and green over 160 needs the contrasted green under 95, down from 100.
        assertTrue(Color.red(shown()) < 40 && Color.green(shown()) > 160) // the contrast, then the negative
    }

    /** Media access was declined once, so a rationale is due: the editor still asks again, and once it is granted the overlay that blocks the editor goes. */
    @Test
    fun onceDeclinedMediaAccessIsAskedForAgainAndTheEditorOpensWhenGranted() {
        TestMediaStore.install()
        val media = arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
        // Both media permissions start denied, with a rationale due for each.
        shadowOf(context).denyPermissions(*media)
        media.forEach { shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val photo = File(context.cacheDir, "photo.png").also { png(it, 40, 30) }
        val editor = fresh.open(Robolectric.buildActivity(EditPhotoActivity::class.java, Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)).setClass(context, EditPhotoActivity::class.java)))
        // The activity must have requested permission again at creation, despite the rationale.
        val request = shadowOf(editor).lastRequestedPermission
        assertNotNull(request)
        // Granted in the shadow first so that any later permission check by the activity also sees
        // the grant.
        shadowOf(context).grantPermissions(*media)
        // The grant result is delivered by hand, with every requested permission marked granted.
        editor.onRequestPermissionsResult(request!!.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Runs what the grant posts before the overlay is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, editor.findViewById<View>(R.id.deferView)!!.visibility)
    }
}
