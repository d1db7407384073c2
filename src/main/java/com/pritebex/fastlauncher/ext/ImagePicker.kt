/*
 * Converts density-independent pixels to pixels and registers a fragment callback for an image
 * picked in another activity. The Int forms and dpToPx delegate to the Float dipToPx; ImagePicker
 * repeats these as static methods for Java callers.
 */
package com.pritebex.fastlauncher.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

fun dipToPx(value: Float, context: Context): Int {
    // applyDimension scales by display density and toInt truncates, so 10 dp at density 2.75 is
    // 27.5 and becomes 27.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value,
        context.resources.displayMetrics,
    ).toInt()
}

fun dipToPx(value: Int, context: Context): Int {
    return dipToPx(value.toFloat(), context)
}

fun Fragment.registerImagePicker(resultImage: ((uri: Uri) -> Unit)): ActivityResultLauncher<Intent> {
    // Must be called before the fragment is created; the callback fires only for RESULT_OK with a
    // non-null data URI while the fragment has a context.
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && context != null) {
            val uri = result.data?.data
            if (uri != null) {
                resultImage(uri)
            }
        }
    }
}

fun Int.dpToPx(context: Context): Int = dipToPx(this, context)

/** The helpers above in the object form that Java (static) and Kotlin callers use: `ImagePicker.dipToPx(8, ctx)`. */
object ImagePicker {
    @JvmStatic
    fun dipToPx(value: Float, context: Context): Int = com.pritebex.fastlauncher.ext.dipToPx(value, context)

    @JvmStatic
    fun dipToPx(value: Int, context: Context): Int = com.pritebex.fastlauncher.ext.dipToPx(value, context)

    @JvmStatic
    fun dpToPx(value: Int, context: Context): Int = value.dpToPx(context)

    @JvmStatic
    fun registerImagePicker(fragment: Fragment, resultImage: (uri: Uri) -> Unit) = fragment.registerImagePicker(resultImage)
}
