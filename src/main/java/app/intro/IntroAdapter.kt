/*
 * Feeds the onboarding pager: page models come from the shared StartPageUiConfig, each model's
 * type picks an ad-frame or image holder, and every bind passes the current system insets. The
 * adapter keeps the RecyclerView only while attached. This lets updateInsets push new insets
 * straight to visible holders and rebind the rest, or refresh everything when no visible positions
 * can be read.
 */
package app.intro

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.IntroItemBinding
import app.onboarding2.StartPageUiConfig

internal class IntroAdapter(
    private var systemInsets: Insets,
    private val config: StartPageUiConfig
) : RecyclerView.Adapter<IntroItemViewHolder>() {

    /**
     * Read from config on every access rather than copied, so count, view types and binding all
     * see the same list.
     */
    private val items: List<IntroItem>
        get() = config.items
    private var recyclerView: RecyclerView? = null

    /**
     * Type 2 gets a bare FrameLayout for the ad; any other type, including 0 from Intro, gets the
     * inflated image page.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 2 is the full-screen native ad page
        if (viewType == 2) {
            val container = FrameLayout(parent.context).apply {
                // The ad frame fills the whole page.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            return IntroItemViewHolder.NativeItemViewHolder(container)
        } else {
            val binding = IntroItemBinding.inflate(inflater, parent, false)
            return IntroItemViewHolder.ImageItemViewHolder(binding, config)
        }
    }

    override fun onBindViewHolder(
        holder: IntroItemViewHolder,
        position: Int
    ) {
        // Passing the stored insets means holders created after updateInsets start with the latest
        // values.
        holder.bind(items[position], systemInsets)
    }

    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int) = items[position].type

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so updateInsets can reach the layout manager and live holders; cleared on detach so
        // a later updateInsets takes the full-refresh path.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Equal insets are ignored, so repeated dispatches cost nothing. With no items visible both
     * positions are -1, which is outside items.indices, so the loop changes nothing.
     */
    fun updateInsets(insets: Insets) {
        if (systemInsets != insets) {
            systemInsets = insets

            val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
            val firstVisible = layoutManager?.findFirstVisibleItemPosition()
            val lastVisible = layoutManager?.findLastVisibleItemPosition()

            if (firstVisible != null && lastVisible != null) {
                // Chỉ update insets cho các item đang hiển thị
                for (position in firstVisible..lastVisible) {
                    val holder = recyclerView?.findViewHolderForAdapterPosition(position)
                    if (holder is IntroItemViewHolder) {
                        holder.applyInsets(insets)
                    } else {
                        // Holder chưa được bind → cần rebind
                        if (position in items.indices) {
                            notifyItemChanged(position)
                        }
                    }
                }
            } else {
                // Không có visible RecyclerView → fallback notify all
                notifyDataSetChanged()
            }
        }
    }
}
