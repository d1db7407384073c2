/*
 * Builds the scanner activity through Robolectric's full setup, where camera permission is never
 * granted, then checks that the result card is gone and that tapping close finishes the activity.
 */
package com.pritebex.smartsearch.scanner

import android.view.View
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerActivityTest {
    @Test
    fun opensWithNoResultWithoutCameraPermissionAndCloseFinishes() {
        val activity = Robolectric.buildActivity(ScannerActivity::class.java).setup().get()
        // The visibility must be exactly GONE; INVISIBLE would fail.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.resultCard)!!.visibility)
        activity.findViewById<View>(R.id.closeButton)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
