package extensions

import android.animation.TypeEvaluator
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.ui.argbEvaluator
import app.ui.scrollPagerTo as scrollPager
import app.ui.showDialogSafely
import com.pritebex.fastlauncher.R

// The photo viewer's view helpers under the names it imports them by.

val COLOR_EVALUATOR: TypeEvaluator<Int> get() = argbEvaluator

fun ViewPager2.scrollPagerTo(page: Int, withAnimation: Boolean = true) = scrollPager(page, withAnimation)

fun DialogFragment.showSafely(manager: FragmentManager, tag: String) = showDialogSafely(manager, tag)

/**
 * How setClipFraction cuts the view: 1 keeps the top part, 2 keeps the bottom part (the viewer's
 * bottom bar slides out downwards); other values clip nothing.
 */
fun View.setClipMode(mode: Int) {
    setTag(R.id.clipMode, mode)
}

/** Shows only the given fraction (0..1) of the view, on the side its clip mode keeps. */
fun View.setClipFraction(fraction: Float) {
    val f = fraction.coerceIn(0f, 1f)
    clipBounds = when (getTag(R.id.clipMode)) {
        1 -> Rect(0, 0, width, (height * f).toInt())
        2 -> Rect(0, (height * (1 - f)).toInt(), width, height)
        else -> null
    }
}
