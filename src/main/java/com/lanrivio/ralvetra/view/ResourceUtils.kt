package com.lanrivio.ralvetra.view

import android.content.res.Resources

object ResourceUtils {
    /** The device's current orientation (Configuration.ORIENTATION_*). */
    fun getOrientation(): Int = Resources.getSystem().configuration.orientation
}
