/*
 * Inflates a title row layout and sets its text once from a string resource; titleView stays
 * public, so callers can change it after construction.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R.id as ViewIds
import com.pritebex.fastlauncher.R.layout as LayoutIds

class TitleViewHolder(
    parent: ViewGroup,
    @StringRes textResId: Int
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(LayoutIds.item_title, parent, false)
) {
    val titleView: TextView = itemView.requireViewById(ViewIds.title)

    init {
        titleView.setText(textResId)
    }
}
