/*
 * Shows a list of IconConfig entries as RecyclerView rows, each with an icon, a label and a badge.
 * setItems replaces the whole list and rebinds every row. Badges get the listener that was set
 * when the row was bound. A missing icon or title is taken from whichever of the package's
 * launcher activities, for the current user, has the same component as the entry's intent.
 */
package app.apps

import android.content.Context
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.iconconfig.IconConfig
import app.ui.binding.RelativeItemBinding
import com.android.launcher3.IconCache
import com.android.launcher3.compat.LauncherAppsCompat
import com.android.launcher3.LauncherAppState
import com.pritebex.fastlauncher.ext.getPackageFromIntent
import icons.IconFactory

class AppListAdapter(private val context : Context) : RecyclerView.Adapter<AppListAdapter.ViewHolder>() {
    private val iconCache: IconCache = LauncherAppState.getInstance(context).iconCache

    private val iconHelper = IconFactory.obtain(context)
    private var items: List<IconConfig> = emptyList()
    /**
     * Rows already bound keep the listener they were given until they are bound again.
     */
    private var clickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without a parent view.
        val binding = RelativeItemBinding.inflate(LayoutInflater.from(parent.context))
        return ViewHolder(binding)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        var bgIcon = items[position].icon
        var label = items[position].title

        // Fill in a missing icon or label from the matching launcher activity
        if (bgIcon == null || label == null) {
            val launcherApps = LauncherAppsCompat.getInstance(context)
            val pkg = items[position].intent.getPackageFromIntent()
            val activities = launcherApps.getActivityList(pkg, Process.myUserHandle())

            activities.forEach {
                if (it.componentName == items[position].intent.component) {
                    if (bgIcon == null) {
                        bgIcon = iconHelper.createBitmap(iconCache.getFullResIcon(it), 1f, true)
                    }

                    if (label == null)
                        label = it.label.toString()
                }
            }
        }

        // If no activity matched, the icon or label stays null, which leaves that part of the row
        // blank.
        holder.binding.icon.setImageBitmap(bgIcon)
        holder.binding.label.text = label

        // The tag lets the one shared listener tell which entry's badge was clicked.
        holder.binding.badge.tag = items[position]
        holder.binding.badge.setOnClickListener(clickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }


    fun setItems(newItems: List<IconConfig>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    class ViewHolder(val binding: RelativeItemBinding) : RecyclerView.ViewHolder(binding.root)
}
