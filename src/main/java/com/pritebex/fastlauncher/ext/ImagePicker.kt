@file:JvmName("ImagePicker")

package com.pritebex.fastlauncher.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * The result is truncated: 10dp at density 2.75 gives 27.5, so 27.
 */
fun dipToPx(value: Float, context: Context): Int {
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
