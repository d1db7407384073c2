package app.ui.text

import android.widget.TextView
import androidx.annotation.StringRes

/**
 * TextView extension that sets text from a string resource and applies animation if enabled.
 *
 * @param resId The string resource id to set as the text.
 */
fun TextView.setTextResource(@StringRes resId: Int) {
    val text = context.getString(resId)
    setTextSafely(text)
}

/**
 * TextView extension that sets the specified text and applies the text animation if enabled.
 *
 * @param value The string to display in the TextView.
 */
fun TextView.setTextSafely(value: String?) {
    // A drawable registered for this view is cleared before the text changes, on both the animated
    // and the plain path.
    TextViewStateRegistry.removeDrawable(this)

    if (isFadeTextAnimationEnabled) {
        animateTextChange(value)
    } else {
        // A null value leaves the TextView showing empty text.
        text = value
    }
}

/**
 * TextView extension specialised for setting progress text using [setTextResource].
 *
 * @param resId The string resource id used as the progress message.
 */
fun TextView.setProgressTextResource(@StringRes resId: Int) {
    // This currently behaves exactly like setTextResource.
    setTextResource(resId)
}
