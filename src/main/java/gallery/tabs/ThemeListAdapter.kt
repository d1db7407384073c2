package gallery.tabs

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import app.themepreview.ThemeViewHolder
import app.base.BaseAdapter

class ThemeListAdapter
    (
    private val compact: Boolean = false,
    private val lifecycle: Lifecycle,
    private val listener: ThemeViewHolder.ThemeClickListener,
    private val variant: String? = null
) : BaseAdapter() {

    // All holder creation goes through ThemeViewHolder.create, which receives the view type plus
    // this adapter's compact, lifecycle, listener and variant settings.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ThemeViewHolder =
        ThemeViewHolder.create(
            parent,
            viewType,
            lifecycle,
            compact,
            listener,
            variant
        )
}
