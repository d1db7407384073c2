/*
 * Inflates a titled row layout, sets its text from a string resource, and shows or hides its check
 * icon once at construction.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R.id as ViewIds
import com.pritebex.fastlauncher.R.layout as LayoutIds

class CheckableTextViewHolder(
    parent: ViewGroup,
    @StringRes textResId: Int,
    private val checkable: Boolean = true
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(LayoutIds.item_checkable_text, parent, false)
) {
    private val titleView: TextView = itemView.requireViewById(ViewIds.title)
    private val checkIcon: View = itemView.requireViewById(ViewIds.check_icon)

    init {
        titleView.setText(textResId)
        // GONE rather than INVISIBLE, so a non-checkable row lays out as if the icon were absent.
        checkIcon.visibility = if (checkable) View.VISIBLE else View.GONE
    }
}
