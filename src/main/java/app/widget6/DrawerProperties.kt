/*
 * Holds the optional background bitmap, bitmap list and font for one widget layer.
 */
package app.widget6

import android.graphics.Bitmap
import android.graphics.Typeface

data class DrawerProperties(
    val backgroundImage: Bitmap?,
    val backgroundImageList: List<Bitmap?>?,
    val font: Typeface?
)
