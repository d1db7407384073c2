/*
 * Shows each inner list of uiState.defaultIcons as one RecyclerView page, laid out as a GridLayout
 * of PreviewIconView cells. setUiState replaces the whole state and asks for a full rebind.
 * onBindViewHolder compares the values cached on the holder with the new state and rebuilds the
 * grid through bindIcons only when one of them differs.
 */
package app.iconpreview

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.icon.model.IconModel

class PreviewAdapter : RecyclerView.Adapter<PreviewAdapter.PreviewHolder>() {
    init {
        // Item ids equal positions, so each page keeps its id across notifyDataSetChanged.
        setHasStableIds(true)
    }

    private var uiState: PreviewUiState = PreviewUiState()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewHolder {
        val gridLayout = GridLayout(parent.context)

        gridLayout.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )

        return PreviewHolder(gridLayout)
    }

    fun setUiState(value: PreviewUiState) {
        uiState = value
        notifyDataSetChanged()
    }

    /**
     * isDefault is derived from iconModel, so comparing iconModel covers it too. A new state that
     * changes only hotseatItems or activityInfos leaves existing grids untouched.
     */
    override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
        // Skip rebuilding the grid when nothing relevant has changed
        if (holder.itemSize == uiState.itemSize &&
            holder.rowCount == uiState.rowCount &&
            holder.colCount == uiState.colCount &&
            holder.iconModel == uiState.iconModel &&
            holder.boundPadding == uiState.iconPadding &&
            holder.boundPosition == position &&
            holder.iconCount == iconCountAt(position)
        ) {
            return
        }
        // The cached fields must be written before bindIcons runs, because it reads colCount and
        // itemSize from the holder.
        holder.itemSize = uiState.itemSize
        holder.rowCount = uiState.rowCount
        holder.colCount = uiState.colCount
        holder.iconModel = uiState.iconModel
        holder.boundPosition = position
        holder.iconCount = iconCountAt(position)
        holder.boundPadding = uiState.iconPadding
        holder.bindIcons(
            iconBitmaps = uiState.defaultIcons[position],
            iconPadding = uiState.iconPadding,
            isDefault = uiState.iconModel == null,
        )
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun getItemCount() = uiState.defaultIcons.size

    /**
     * Returns 0 for a position outside defaultIcons, so the skip check never indexes past the
     * list.
     */
    private fun iconCountAt(position: Int): Int {
        return if (position in uiState.defaultIcons.indices) {
            uiState.defaultIcons[position].size
        } else {
            0
        }
    }

    class PreviewHolder(
        private val gridLayout: GridLayout,
        var itemSize: Int = 0,
        var rowCount: Int = 0,
        var colCount: Int = 0,
        var iconModel: IconModel? = null,
        var boundPosition: Int = -1,
        var iconCount: Int = 0,
    ) : RecyclerView.ViewHolder(gridLayout) {
        var boundPadding: Int = 0

        fun bindIcons(iconBitmaps: List<Bitmap>, iconPadding: Int, isDefault: Boolean) {
            gridLayout.removeAllViews()
            gridLayout.columnCount = colCount

            // The cast holds because onCreateViewHolder installs RecyclerView.LayoutParams, which
            // is a MarginLayoutParams. Both side margins equal iconPadding, for example 52 px for
            // a 1080 px container.
            gridLayout.layoutParams =
                (gridLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = iconPadding
                    marginEnd = iconPadding
                }

            // Each bitmap becomes a new square cell of itemSize pixels, and the grid wraps to a
            // new row after every colCount cells.
            iconBitmaps.forEach { icon ->
                PreviewIconView(itemView.context).apply {
                    defaultIcon = icon
                    setDefault(isDefault)
                    invalidate()

                    gridLayout.addView(
                        this,
                        LinearLayout.LayoutParams(itemSize, itemSize),
                    )
                }
            }
        }
    }
}
