/*
 * Checks that SafeProgressBar survives restoring a hierarchy state whose entry under its id is a
 * plain Bundle rather than the state a progress bar saves.
 */
package com.hk.draberex.ads.admob.view

import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SafeProgressBarTest {
    @Test
    fun aForeignSavedStateUnderItsIdIsIgnoredInsteadOfCrashing() {
        // Id 7 is set so that restoreHierarchyState finds the foreign entry at that key.
        val bar = SafeProgressBar(RuntimeEnvironment.getApplication(), null).apply { id = 7 }
        bar.restoreHierarchyState(SparseArray<Parcelable>().apply { put(7, Bundle()) })
        assertTrue(bar.isIndeterminate) // its own state, restored in place of the foreign one
    }
}
