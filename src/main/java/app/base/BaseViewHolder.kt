package app.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanrivio.ralvetra.base.model.BaseItem

/** A holder of a BaseAdapter: binds one BaseItem and hears the adapter's attach, detach and recycle. */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: BaseItem)

    /** Runs after every bind. */
    open fun onBound() {}

    open fun onAttach() = onAttached()

    open fun onDetach() = onDetached()

    open fun onRecycle() = onRecycled()

    /** Called for the visible holders when their list is shown again. */
    open fun notifyVisible() = onVisible()

    /** The hooks under the names the theme and icon holders override. */
    open fun onAttached() {}

    open fun onDetached() {}

    open fun onRecycled() {}

    open fun onVisible() {}

    /** Called for the visible holders when their content should be reloaded. */
    open fun refresh() {}
}
