/*
 * Shows a fixed palette of ten colours as square swatch views in a RecyclerView and passes the
 * tapped swatch's colour to the callback given at construction; the array is never changed, so
 * each adapter position maps straight to its colour.
 */
package adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A row of colour swatches; tapping one hands its colour on. */
class ColorPickerAdapter(private val onColorPicked: (Int) -> Unit) : RecyclerView.Adapter<ColorPickerAdapter.SwatchHolder>() {
    private val colors = intArrayOf(
        Color.WHITE, Color.BLACK, Color.RED, Color.parseColor("#FF9500"), Color.YELLOW,
        Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY
    )

    class SwatchHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwatchHolder {
        // 36 dp turned into pixels, so at a density of 2.0 each swatch is 72 px square.
        val size = (36 * parent.resources.displayMetrics.density).toInt()
        return SwatchHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: SwatchHolder, position: Int) {
        val color = colors[position]
        holder.itemView.setBackgroundColor(color)
        holder.itemView.setOnClickListener { onColorPicked(color) }
    }

    override fun getItemCount(): Int = colors.size
}
