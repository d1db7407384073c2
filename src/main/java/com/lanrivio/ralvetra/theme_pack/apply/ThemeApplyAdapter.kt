/*
 * Shows one row per widget apply item in a RecyclerView, choosing one of three layouts from each
 * item's viewType and styling a thumbnail and an apply button from the item's apply state.
 * ListAdapter diffs submitted lists by widget id and rebinds rows whose items are no longer equal.
 * Button taps reach onApplyClick only for locked or not-yet-applied items, so the owner decides
 * what an apply or unlock does.
 */
package com.lanrivio.ralvetra.theme_pack.apply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.view.onSingleClick
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.layout as LayoutIds
import com.pritebex.fastlauncher.R.id as ViewIds
import app.config2.withCrossFade

class ThemeApplyAdapter(
    private val onApplyClick: (ThemeApplyViewModel.WidgetApplyItem) -> Unit
) : ListAdapter<ThemeApplyViewModel.WidgetApplyItem, ThemeApplyAdapter.ApplyItemViewHolder>(diffCallback) {

    companion object {
        /**
         * Items with the same widgetId count as the same row, so a state change on one id gives a
         * rebind rather than a remove and insert.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ThemeApplyViewModel.WidgetApplyItem>() {
            override fun areContentsTheSame(
                oldItem: ThemeApplyViewModel.WidgetApplyItem,
                newItem: ThemeApplyViewModel.WidgetApplyItem
            ) = oldItem == newItem

            override fun areItemsTheSame(
                oldItem: ThemeApplyViewModel.WidgetApplyItem,
                newItem: ThemeApplyViewModel.WidgetApplyItem
            ) = oldItem.widgetId == newItem.widgetId
        }

        /**
         * The numbers are only keys from getItemViewType, and every layout chosen here must
         * contain the five views the holder looks up.
         */
        private fun layoutForType(viewType: Int): Int = when (viewType) {
            -29  -> LayoutIds.itemApplyVerticalSmall
            -28  -> LayoutIds.itemApplyWide
            else -> LayoutIds.itemApplyVertical   // -27 and any other type
        }
    }

    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ApplyItemViewHolder(
        LayoutInflater.from(parent.context).inflate(layoutForType(viewType), parent, false)
    )

    override fun onBindViewHolder(holder: ApplyItemViewHolder, position: Int) =
        holder.bind(getItem(position))

    inner class ApplyItemViewHolder(private val container: View) :
        RecyclerView.ViewHolder(container) {

        // Each lookup is forced non-null, so inflating a layout that lacks any of these ids throws
        // when the holder is built.
        private val thumbnail   = container.findViewById<ImageView>(ViewIds.thumbnail)!!
        private val applyButton = container.findViewById<View>(ViewIds.applyButton)!!
        private val lockIcon    = container.findViewById<ImageView>(ViewIds.lockIcon)!!
        private val labelView   = container.findViewById<TextView>(ViewIds.applyLabel)!!
        private val progressBar = container.findViewById<ProgressBar>(ViewIds.applyProgress)!!

        fun bind(item: ThemeApplyViewModel.WidgetApplyItem) {
            val context = container.context

            Glide.with(thumbnail)
                .load(item.widget.thumb)
                .placeholder(DrawableIds.thumbnailPlaceholder)
                .withCrossFade()
                .centerCrop()
                .into(thumbnail)

            // At most one flag is true; for any other state, such as NOT_APPLY, all are false and
            // the default label, background and colour are used.
            val state          = item.applyState
            val isApplying     = state == ThemeApplyViewModel.ApplyState.APPLYING
            val isAppliedState = state == ThemeApplyViewModel.ApplyState.APPLIED
            val isLockedState  = state == ThemeApplyViewModel.ApplyState.LOCK

            lockIcon.visibility    = if (isLockedState) View.VISIBLE else View.GONE
            progressBar.visibility = if (isApplying)    View.VISIBLE else View.GONE

            // A locked item keeps the apply label; only the lock icon and the background mark it.
            labelView.setText(if (isAppliedState) AppStrings.appliedLabel else AppStrings.applyLabel)

            applyButton.setBackgroundResource(when {
                isAppliedState -> DrawableIds.bgApplied
                isLockedState  -> DrawableIds.bgLocked
                else           -> DrawableIds.bgApply
            })

            labelView.setTextColor(when {
                // A colour int of 0 is fully transparent, so while applying the label text is
                // hidden and the progress bar shows instead.
                isApplying     -> 0
                isAppliedState -> ContextCompat.getColor(context, ColorIds.textApplied)
                else           -> ContextCompat.getColor(context, ColorIds.textApply)
            })

            // contentDescription is copied after setText, so it reads the label chosen just above.
            applyButton.isEnabled            = !isApplying
            applyButton.contentDescription = labelView.text
            // The check reads the item captured at this bind, so an APPLIED row's button stays
            // enabled but does nothing until a new item is bound.
            applyButton.onSingleClick {
                if (item.applyState == ThemeApplyViewModel.ApplyState.LOCK
                    || item.applyState == ThemeApplyViewModel.ApplyState.NOT_APPLY
                ) onApplyClick(item)
            }
        }
    }
}
