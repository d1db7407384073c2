package app.gallery2

import androidx.fragment.app.Fragment
import com.pritebex.fastlauncher.R.anim as TransitionAnims
import kotlin.Pair

/**
 * Moving to a lower rank, e.g. day (3) to month (2), gives the forward pair; equal or higher gives
 * backward; null if either is unranked.
 */
fun Fragment.transitionAnimsFor(target: Class<*>): Pair<Int, Int>? {
    val fromRank = javaClass.fragmentRank()
    val toRank = target.fragmentRank()
    if (fromRank == -1 || toRank == -1) return null
    return if (fromRank > toRank) {
        TransitionAnims.enterForward to TransitionAnims.exitForward
    } else {
        TransitionAnims.enterBackward to TransitionAnims.exitBackward
    }
}

// Depth of a gallery screen; -1 for screens outside the hierarchy
fun Class<*>.fragmentRank(): Int = when (this) {
    YearGalleryFragment::class.java -> 1
    GalleryMonthFragment::class.java -> 2
    GalleryDayFragment::class.java -> 3
    else -> -1
}

/** The same pair, for callers that pass the fragment being left. */
object TransitionUtils {
    fun transitionAnimsFor(from: Fragment, target: Class<*>): Pair<Int, Int>? = from.transitionAnimsFor(target)
}

fun getTransitionAnimations(from: Fragment, target: Class<*>): Pair<Int, Int>? = from.transitionAnimsFor(target)
