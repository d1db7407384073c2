/*
 * Presents a dialog with a title, a subtitle and up to three tappable option rows. Callers build
 * the row list with clearOptions and addOption. bindContent copies that list into the views once
 * they exist, either from onViewCreated or later through finishOptions. The list is shared state
 * that onDismiss empties, so rows must be added again for each showing. onResume sizes and dims
 * the window, and a tapped row runs its callback and then, unless its item says otherwise, closes
 * the dialog.
 */
package app.prompt

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.IntegerRes
import databinding.OptionsDialogBinding
import com.lanrivio.common.viewlib.TextViewCustomFont
import kotlin.math.min

class OptionsDialogFragment : DialogFragment() {

        /**
         * bindContent reads this list by position: item n fills row n, and entries past the third
         * have no row and are not shown.
         */
        var items: List<DialogOptionItem> = emptyList()
        private var customView: View? = null
        var title: String = ""
        var subtitle: String = ""
        private var tintColor: Int = Color.WHITE
        
        /**
         * This is set in onCreateView; while it is null, bindContent and the row lookups do
         * nothing.
         */
        private var binding: OptionsDialogBinding? = null
    
        fun clearOptions() {
            items = emptyList()
        }

        /** Appends a regular row that closes the dialog after [onClick]. */
        fun addOption(title: String, color: Int, onClick: () -> Unit) {
            // Each call creates a new list holding the old rows plus one with the other
            // DialogOptionItem defaults: regular face, normal divider and dismiss on tap.
            items = items + DialogOptionItem(title, color, onClick = onClick)
        }

        /** Shows the rows added so far when the dialog is already on screen. */
        fun finishOptions() = bindContent()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A first creation has no saved state and proceeds normally.
            savedInstanceState ?: return
            // A dialog restored from saved state is closed right away
            try {
                // Any exception thrown by dismiss here is ignored.
                dismiss()
            } catch (e: Exception) {
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            return OptionsDialogBinding.inflate(inflater, container, false).also {
                binding = it
            }.root
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            items = emptyList()
        }

        override fun onResume() {
            super.onResume()
            val ctx = context ?: return
            val dialog = dialog ?: return
            val window = dialog.window ?: return
            // The width is the smaller of a percentage of the screen width and a fixed maximum.
            // For example, a 1080 px screen, a 90 percent setting and an 800 px cap give min(972,
            // 800) = 800 px.
            window.attributes?.let { attributes ->
                attributes.width = min(
                    a = ctx.resources.displayMetrics.widthPixels * ctx.resources.getInteger(IntegerRes.dialogWidthPercent) / 100,
                    b = ctx.resources.getDimensionPixelSize(DimenRes.dialogMaxWidth)
                )
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = attributes
            }
            // The transparent window background lets the root view's tinted background show, and
            // the 0.5 dim darkens what lies behind the dialog.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            bindContent()
        }

        private fun bindContent() {
            val binding = binding ?: return
            val context = context ?: return
            val dividers = getDividers()
            val itemTextViews = getItemTextViews()
            // The loop walks the three dividers, so at most three rows are filled; a row without a
            // matching item keeps its earlier state or its layout default.
            dividers.forEachIndexed { index, divider ->
                val item = items.getOrNull(index) ?: return@forEachIndexed
                itemTextViews[index].apply {
                    // An empty title hides both the row and its divider, so a blank item leaves no
                    // gap.
                    visibility = if (item.title.isNotEmpty()) View.VISIBLE else View.GONE
                    divider.visibility = if (item.title.isNotEmpty()) View.VISIBLE else View.GONE
                    // Visibility is read once here, so a divider hidden just below still gets its
                    // height and colour applied.
                    if (divider.visibility == View.VISIBLE) {
                        if (item.hideDivider) {
                            // INVISIBLE, unlike GONE, keeps the divider's height in the layout, so
                            // the spacing stays while no line is drawn.
                            divider.visibility = View.INVISIBLE
                        }
                        if (item.boldDivider) {
                            divider.layoutParams.height =
                                context.resources.getDimensionPixelSize(DimenRes.boldDividerHeight)
                            divider.setBackgroundColor(
                                context.getColor(ColorRes.boldDividerColor)
                            )
                        } else {
                            divider.layoutParams.height =
                                context.resources.getDimensionPixelSize(DimenRes.dividerHeight)
                            divider.setBackgroundColor(
                                context.getColor(ColorRes.dividerColor)
                            )
                        }
                    }
                    // 2 selects the bold face, 0 the regular one
                    setFont(if (item.isBold) 2 else 0)
                    text = item.title
                    setTextColor(item.color)
                    // The callback runs before the dismiss, so it still sees the dialog open;
                    // items with withDismiss set to false leave it open.
                    setOnClickListener {
                        item.onClick.invoke()
                        if (item.withDismiss)
                            dismiss()
                    }
                }
            }
            binding.titleView.text = title
            binding.subtitleView.text = subtitle

            // Clearing first keeps repeated binds through finishOptions from adding the custom
            // view twice.
            binding.customContainer.removeAllViews()
            customView?.let {
                binding.customContainer.addView(it)
            }
            // The tint colours the root background that shows through the transparent window set
            // in onResume.
            binding.root.backgroundTintList = ColorStateList.valueOf(tintColor)
        }

        private fun getDividers(): List<View> {
            val binding = binding ?: return emptyList()
            return listOf(
                binding.divider1,
                binding.divider2,
                binding.divider3
            )
        }

        private fun getItemTextViews(): List<TextViewCustomFont> {
            val binding = binding ?: return emptyList()
            return listOf(
                binding.itemText1,
                binding.itemText2,
                binding.itemText3
            )
        }
    }
