/*
 * Provides the load-state footer row for a paged list. Each row is a freshly inflated frame, not
 * attached to the parent, and its view holder only keeps the binding.
 */
package app.paging

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameBinding2

class FooterLoadStateAdapter : LoadStateAdapter<FooterLoadStateAdapter.LoadStateViewHolder>() {
    /**
     * Nothing is updated per state, so the frame looks the same whatever the load state is.
     */
    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        val binding = FrameBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoadStateViewHolder(binding)
    }

    class LoadStateViewHolder(private val binding: FrameBinding2) : RecyclerView.ViewHolder(binding.root)

}
