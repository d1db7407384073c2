/*
 * A horizontal bar of equal-width tabs built from listItems. Assigning the list rebuilds one
 * TextView per item, with its icon above its title, then recolours the tabs for the current
 * selectedIndex. The setter of selectedIndex recolours every tab and fires the chosen item's
 * onClick. Clicks go through onItemClicked, which skips the tab already selected unless
 * allowClickMultiTime is set. Sizes, padding and colours are read only when items are built, so
 * they must be set before listItems.
 */
package com.lanrivio.common.viewlib.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.pritebex.fastlauncher.R.color as ColorRes
import com.pritebex.fastlauncher.R.dimen as DimenRes

class BottomNavView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    data class MenuItem(
        val title: String,
        val drawable: Drawable,
        var isBold: Boolean = false,
        val onClick: (MenuItem, Int) -> Unit
    )

    var allowClickMultiTime = false
    var listItems: List<MenuItem> = emptyList()
        set(value) {
            field = value
            populateItems()
        }
    /**
     * Index 0 is the unselected colour and index 1 the selected one; the ColorStateList in
     * createItemView relies on the same order.
     */
    val colors: IntArray = intArrayOf(
        Color.parseColor("#919191"),
        ResourcesCompat.getColor(resources, ColorRes.selectedColor, null)
    )
    var drawableSize: Int = resources.getDimensionPixelSize(DimenRes.iconSize)
    var textSize: Float = resources.getDimension(DimenRes.textSize)
    /**
     * Padding in pixels, in left, top, right, bottom order.
     */
    var itemPadding: IntArray = intArrayOf(
        0, resources.getDimensionPixelSize(DimenRes.itemPadding), 0, 0
    )
    /**
     * A value at or past listItems.size is stored without recolouring or calling onClick, e.g. 3
     * with three items.
     */
    var selectedIndex: Int = 0
        set(value) {
            field = value
            if (value < listItems.size) {
                updateSelection()
                listItems[value].onClick(listItems[value], value)
            }
        }

    private fun populateItems() {
        removeAllViews()
        listItems.forEachIndexed { index, item ->
            val itemView = createItemView(item)
            itemView.setOnClickListener { onItemClicked(index) }
        }
        updateSelection()
    }

    private fun updateSelection() {
        // Child i matches listItems[i] because populateItems clears all views and then adds one
        // view per item, in order.
        for (i in 0 until childCount) {
            val anItem = getChildAt(i) as TextView
            val selectedItem = listItems[i]
            val selected = i == selectedIndex
            anItem.isSelected = selected
            selectedItem.drawable.colorFilter = if (selected) {
                PorterDuffColorFilter(colors[1], PorterDuff.Mode.SRC_ATOP)
            } else {
                PorterDuffColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    private fun createItemView(item: MenuItem): View {
        item.drawable.setBounds(0, 0, drawableSize, drawableSize)
        item.drawable.colorFilter = PorterDuffColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP)
        val textView = TextViewCustomFont(context)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        params.weight = 1f
        textView.layoutParams = params
        textView.text = item.title
        textView.gravity = Gravity.CENTER
        textView.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected)
                ),
                colors
            )
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setCompoundDrawablesRelative(null, item.drawable, null, null)
        textView.setPadding(
            itemPadding[0],
            itemPadding[1],
            itemPadding[2],
            itemPadding[3]
        )
        if (item.isBold) {
            textView.setTypeface(null, Typeface.BOLD)
        }
        addView(textView)
        return textView
    }

    private fun onItemClicked(index: Int) {
        // Tapping the current tab does nothing unless allowClickMultiTime is true, in which case
        // its onClick fires again.
        if (index != selectedIndex || allowClickMultiTime) {
            selectedIndex = index
        }
    }
}
