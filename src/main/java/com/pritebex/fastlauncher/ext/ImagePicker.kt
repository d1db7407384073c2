package com.pritebex.fastlauncher.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import androidx.fragment.app.Fragment
import f.c_2
import g.d_2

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

fun Fragment.registerImagePicker(resultImage: ((uri: Uri) -> Unit)): c_2<Intent> {
    return registerForActivityResult(d_2()) { result ->
        if (result.b() == Activity.RESULT_OK && context != null) {
            val uri = result.a()?.data
            if (uri != null) {
                resultImage(uri)
            }
        }
    }
}
