/*
 * Calls onImagePicked directly on PhotoSelectActivity, once without a crop target and once with
 * one, and checks the result each sets. With a target, the pick starts a crop activity for result.
 * The picker's own result is set only after that crop result is delivered back.
 */
package com.pritebex.fastlauncher.feature.photo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The photo picker returns the picked photo, or with a crop target the cropped copy and the original. */
@RunWith(RobolectricTestRunner::class)
class PhotoSelectActivityTest {
    private val photo = Uri.parse("content://media/external/images/media/5")

    @Test
    fun aPickedPhotoIsReturnedAndWithACropTargetTheCropIs() {
        val plain = Robolectric.buildActivity(PhotoSelectActivity::class.java).setup().get()
        plain.onImagePicked(photo)
        assertTrue(plain.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(plain).resultCode)
        assertEquals(photo, shadowOf(plain).resultIntent.data)

        // The crop target goes in as a string extra and comes back as the result URI.
        val target = "file:///data/icons/crop.png"
        val crop = Robolectric.buildActivity(PhotoSelectActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity::class.java).putExtra("extra_crop_target", target)).setup().get()
        crop.onImagePicked(photo)
        val cropper = shadowOf(crop).nextStartedActivityForResult
        // The crop screen is started with request code 69. receiveResult below finds that code
        // again through the same started intent.
        assertEquals(69, cropper.requestCode)
        // The cropper's own result carries no data, so the returned URI can only come from the
        // crop target.
        shadowOf(crop).receiveResult(cropper.intent, Activity.RESULT_OK, Intent())
        assertEquals(Uri.parse(target), shadowOf(crop).resultIntent.data)
        assertEquals(photo.toString(), shadowOf(crop).resultIntent.getStringExtra("extra_original_uri"))
    }
}
