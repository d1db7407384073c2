/*
 * Holds at most one item, at position 0, which shows a view for the current load state. Assigning
 * loadState compares old and new visibility through shouldDisplay and sends the matching insert,
 * remove or change notice. Every adapter callback reads the current loadState instead of its
 * position or view-type argument.
 */
package app.paging2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the current [LoadState] as a single item while [shouldDisplay] returns true for it.
 */
abstract class LoadStateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var loadState: LoadState = LoadState.NotLoading(false)
        set(value) {
            // States that are equal by value send no notice.
            if (field != value) {
                // before
                val wasShown = shouldDisplay(field)

                // after|current
                val isShown = shouldDisplay(value)

                // Example: NotLoading to Loading inserts, Loading to Error changes, and Error to
                // NotLoading removes; a change between two hidden states sends nothing.
                if (wasShown && !isShown) {
                    notifyItemRemoved(0)
                } else if (isShown && !wasShown) {
                    notifyItemInserted(0)
                } else if (wasShown && isShown) {
                    notifyItemChanged(0)
                }
                field = value
            }
        }

    open fun shouldDisplay(loadState: LoadState): Boolean {
        return loadState is LoadState.Loading || loadState is LoadState.Error
    }

    open fun getLoadStateViewType(loadState: LoadState): Int = 0

    abstract fun bindLoadState(
        holder: RecyclerView.ViewHolder,
        loadState: LoadState
    )

    abstract fun createLoadStateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): RecyclerView.ViewHolder

    final override fun getItemCount(): Int {
        return if (shouldDisplay(loadState)) 1 else 0
    }

    final override fun getItemViewType(position: Int): Int {
        return getLoadStateViewType(loadState)
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return bindLoadState(holder, loadState)
    }

    /**
     * viewType is ignored; the holder is built for the current state.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLoadStateViewHolder(parent, loadState)
    }
}
