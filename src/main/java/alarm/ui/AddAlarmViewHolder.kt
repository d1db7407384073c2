/*
 * Inflates the add-alarm row without attaching it to the parent. It also wires the row's button so
 * that a tap passes the item's context to NavigationHelper.openAddAlarm.
 */
package alarm.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.NavigationHelper
import app.ui.context as itemContext
import com.pritebex.fastlauncher.R.layout as LayoutIds
import com.pritebex.fastlauncher.R.id as ViewIds

class AddAlarmViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            LayoutIds.item_add_alarm, parent, false
        )
    ) {
    init {
        // The !! makes a layout that lacks this button fail when the holder is constructed.
        itemView.findViewById<View>(ViewIds.add_alarm_button)!!.setOnClickListener {
            NavigationHelper.openAddAlarm(itemContext)
        }
    }
}
