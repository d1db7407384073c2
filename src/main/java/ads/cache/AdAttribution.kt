/*
 * Attaches a tiny circular label showing a source name to an ad container, and later removes it.
 * The public pair only pass their work to the private workers through
 * TaskExecutor.runOnMainThread, because both workers change the view tree. Any failure inside a
 * worker is caught and sent to ErrorReporter under its own type, so it never reaches the caller.
 */
package ads.cache

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import tech.jalvalor.core_sdk.core.TaskExecutor

/**
 * Adds a lightweight attribution label to ad containers.
 */
object AdAttribution {

    fun addAdAttribution(context: Context, view: ViewGroup, sspName: String) {
        TaskExecutor.runOnMainThread {
            addAttributionView(context, view, sspName)
        }
    }

    fun removeAdAttribution(container: ViewGroup) {
        TaskExecutor.runOnMainThread {
            removeAttributionView(container)
        }
    }

    private fun addAttributionView(context: Context, container: ViewGroup, source: String) {
        try {
            val label = TextView(context).apply {
                text = source
                // Setting textSize this way uses sp units, so the value 5 scales with the user's
                // font setting.
                textSize = 5f
                setTextColor(Color.WHITE)
                elevation = 1.5f
                gravity = Gravity.CENTER

                val background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // An alpha of 51 out of 255 gives black at about 20% opacity behind the white
                    // text.
                    setColor(Color.argb(51, 0, 0, 0))
                }
                this.background = background
            }

            val desiredDpSize = 7f
            // Converts 7 dp to pixels for this screen, and toInt truncates the result; at density
            // 3.0 this gives 21 px, which is used for both width and height so the oval draws as a
            // circle.
            val sizeInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                desiredDpSize,
                context.resources.displayMetrics
            ).toInt()

            val params = FrameLayout.LayoutParams(
                sizeInPixels, sizeInPixels,
                Gravity.BOTTOM or Gravity.CENTER
            )
            container.addView(label, params)

        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                errorMessage = e.stackTraceToString(),
                type = "ADD_AD_ATTR_EXCEPTION",
            )
        }
    }

    private fun removeAttributionView(container: ViewGroup) {
        try {
            // Only the first TextView child is removed, whichever it is, and it may not be the
            // label this object added; the break also stops the loop before the indices shift
            // after removeView.
            for (index in 0 until container.childCount) {
                val child = container.getChildAt(index)
                if (child is TextView) {
                    container.removeView(child)
                    break
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                errorMessage = e.stackTraceToString(),
                type = "REMOVE_AD_ATTR_EXCEPTION",
            )
        }
    }
}
