package app.res

import com.pritebex.fastlauncher.R

/** The gallery selection bar's strings under the short names its code reads (R's own q and n are the alarm editor's). */
object Strings {
    val n = R.string.cancel
    val C0 = R.string.select
    val f0 = R.string.items_selected
    val D0 = R.string.select_items
    val q = R.string.path_copied
}
