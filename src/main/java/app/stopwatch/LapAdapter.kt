/*
 * Shows the stopwatch laps in a RecyclerView and colors the longest and shortest finished laps.
 * setLaps copies and sorts the list and picks the lap ids to color. updateCurrentLap rewrites the
 * entry at index 0, which is the running lap, through the attached first row when it can. The
 * RecyclerView reference is kept only between attach and detach, so the first row can be looked
 * up.
 */
package app.stopwatch

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.formatDurationWithCentis
import com.pritebex.fastlauncher.R.color as ColorResources
import com.pritebex.fastlauncher.R.string as StringResources
import app.timing.Lap
import app.ui.binding3.DualTextFrameBinding
import app.ui.context as itemContext

class LapAdapter(
    private var laps: ArrayList<Lap>
) : RecyclerView.Adapter<LapAdapter.LapViewHolder>() {

    /**
     * These hold lap ids, not positions. Lap ids from StopwatchManager start at 1, so -1 matches
     * no row.
     */
    private var longestLap = -1
    private var shortestLap = -1
    /**
     * This is the highest lap id bound since setLaps last reset it to 0.
     */
    private var lastLapNumber = 0
    private var recyclerView: RecyclerView? = null

    /**
     * Gets the first lap's view holder and the corresponding text view.
     */
    fun getFirstLapTextView(): TextView? {
        val holder = recyclerView?.findViewHolderForAdapterPosition(0)
        return if (holder is LapViewHolder) holder.binding.firstText else null
    }

    inner class LapViewHolder(val binding: DualTextFrameBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(lap: Lap, position: Int) {
            binding.firstText.text = formatDurationWithCentis(lap.lapTime)
            binding.secondText.text = itemContext.getString(StringResources.lapNumber, lap.id)
            // The longest lap is checked first, so it wins its color if both ids are ever equal.
            // Every branch sets a color because recycled holders keep the color from their last
            // bind.
            if (lap.id == longestLap) {
                binding.firstText.setTextColor(itemContext.getColor(ColorResources.lapLongest))
                binding.secondText.setTextColor(itemContext.getColor(ColorResources.lapLongest))
            } else if (lap.id == shortestLap) {
                binding.firstText.setTextColor(itemContext.getColor(ColorResources.lapShortest))
                binding.secondText.setTextColor(itemContext.getColor(ColorResources.lapShortest))
            } else {
                binding.firstText.setTextColor(itemContext.getColor(ColorResources.lapDefault))
                binding.secondText.setTextColor(itemContext.getColor(ColorResources.lapDefault))
            }
            if (lap.id > lastLapNumber) {
                lastLapNumber = lap.id
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LapViewHolder =
        LapViewHolder(DualTextFrameBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: LapViewHolder, position: Int) {
        holder.bind(laps[position], position)
    }

    override fun getItemCount() = laps.size

   override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun clearLaps() {
        laps.clear()
        longestLap = -1
        shortestLap = -1
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun setLaps(newItems: ArrayList<Lap>) {
        lastLapNumber = 0
        // The clone is shallow, so rows no longer follow inserts into the caller's list, but the
        // Lap objects stay shared with it.
        laps = newItems.clone() as ArrayList<Lap>
        laps.sortDescending()
        // The check uses the manager's list, not newItems. Index 0 is left out of both searches.
        // With laps sized 3, the two finished laps get the longest and shortest colors. Otherwise
        // the previous ids are kept.
        if (StopwatchManager.laps.size > 2) {
            longestLap = laps.filter { it.id != laps[0].id }.maxBy { it.lapTime }.id
            shortestLap = laps.filter { it.id != laps[0].id }.minBy { it.lapTime }.id
        }
        notifyDataSetChanged()
    }

    /**
     * Sets the time of the current lap.
     * @param currentLapTime The lap time in milliseconds.
     */
    fun updateCurrentLap(currentLapTime: Long) {
        if (laps.size > 0) {
            laps[0].lapTime = currentLapTime
        }
        // This is null while the adapter is detached or row 0 is not laid out. In that case the
        // row is rebound from laps[0] instead.
        val holder = getFirstLapTextView()
        if (holder != null) {
            holder.text = formatDurationWithCentis(currentLapTime)
        } else if (laps.size > 0) {
            notifyItemChanged(0)
        }
    }
}
