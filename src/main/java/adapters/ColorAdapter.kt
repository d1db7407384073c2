/*
 * Shows a fixed palette of colors as tappable swatches in a RecyclerView. onCreateViewHolder
 * inflates a FrameContainerBinding for each row. onBindViewHolder passes the position to
 * bindColor, which reads the color from the array and hands it to the holder. The holder tints the
 * inner frame and routes taps on the root to the onColorSelect callback. getItemCount returns the
 * array size, so every position RecyclerView binds is a valid index.
 */
package adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.FrameContainerBinding

class ColorAdapter(val onColorSelect: (color: Int) -> Unit) :
    RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * These are packed ARGB ints, like the parseColor results. The array order is the display
     * order.
     */
    private val colors = intArrayOf(
        Color.WHITE,
        Color.BLACK,
        Color.parseColor("#009af6"),
        Color.parseColor("#4FC239"),
        Color.parseColor("#FFC83F"),
        Color.parseColor("#FF8600"),
        Color.parseColor("#FF3451"),
        Color.parseColor("#E5006A"),
        Color.parseColor("#B200BF"),
        Color.RED,
        Color.parseColor("#FB7F8C"),
        Color.parseColor("#FFD0D2"),
        Color.parseColor("#FFD9AF"),
        Color.parseColor("#FFBF77"),
        Color.parseColor("#DC8B34"),
        Color.parseColor("#A26130"),
        Color.parseColor("#492123"),
        Color.parseColor("#004B24"),
        Color.parseColor("#262626"),
        Color.parseColor("#363636"),
        Color.parseColor("#555555"),
        Color.parseColor("#737373"),
        Color.parseColor("#999999"),
        Color.parseColor("#B2B2B2"),
        Color.parseColor("#C7C7C7"),
        Color.parseColor("#DBDBDB"),
        Color.parseColor("#EFEFEF")
    )

    /**
     * Bind the specified color.
     *
     * @param holder   The holder.
     * @param position The position.
     */
    private fun bindColor(holder: ColorViewHolder, position: Int) {
        // The position is always in 0 until colors.size because getItemCount reports colors.size;
        // for example, position 1 yields Color.BLACK.
        val color = colors[position]
        holder.setColor(color)
    }

    inner class ColorViewHolder(private val binding: FrameContainerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Set the color.
         *
         * @param color The color.
         */
        fun setColor(color: Int) {
            // Holders are recycled, so the listener is replaced on every bind, and the lambda
            // captures this bind's color, so a reused holder reports its new swatch, not an
            // earlier one.
            binding.root.setOnClickListener { view: View -> onItemClick(color, view) }
            // valueOf builds a one-color list used for every state, so the swatch keeps the same
            // tint when pressed or focused.
            binding.innerFrame.backgroundTintList = ColorStateList.valueOf(color)
        }

        /**
         * Handle click.
         *
         * @param color The color.
         * @param view  The view.
         */
        private fun onItemClick(color: Int, view: View) {
            // As an inner class, the holder can call the adapter's constructor callback directly
            // with the captured color.
            onColorSelect(color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        return ColorViewHolder(
            FrameContainerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        bindColor(holder, position)
    }

    override fun getItemCount(): Int {
        return colors.size
    }
}
