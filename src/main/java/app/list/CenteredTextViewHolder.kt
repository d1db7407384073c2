/*
 * Builds a list row that shows one string resource, pushed down by a top margin derived from the
 * screen height. The Factory inflates the binding and passes it to the constructor. The init block
 * sets the margin and the text once, and nothing here updates them on a later rebind.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.fastlauncher.R.dimen as DimenIds
import app.ui.binding3.TextOnlyBinding
import app.ui.context

class CenteredTextViewHolder(
    binding: TextOnlyBinding,
    @StringRes textResId: Int,
    hasHeader: Boolean
) : RecyclerView.ViewHolder(binding.root) {
    companion object Factory {
        fun create(
            parent: ViewGroup,
            @StringRes textResId: Int,
            hasHeader: Boolean
        ): CenteredTextViewHolder {
            val binding = TextOnlyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CenteredTextViewHolder(binding, textResId, hasHeader)
        }
    }

    init {
        val screenHeight = context.resources.displayMetrics.heightPixels
        val logShelfHeight = context.resources.getDimensionPixelSize(DimenIds.shelf_height)
        // hasHeader adds the header height to the subtracted total, which shrinks the margin. For
        // example, a 2000px screen with a 400 shelf, 100+200 status and header, and a 200 footer
        // gives (2000-400-300-200)/3 = 366 by integer division. If the layout params have no
        // margins, the as? cast yields null and the margin step is skipped.
        val statusBarHeight = context.resources.getDimensionPixelSize(DimenIds.status_bar_height) +
                if (hasHeader) context.resources.getDimensionPixelSize(DimenIds.header_height) else 0
        val footerHeight = context.resources.getDimensionPixelSize(DimenIds.footer_height)
        val emptyLogMsgParams =
            binding.text.layoutParams as? ViewGroup.MarginLayoutParams
        // Place the text a third of the way down the free space
        emptyLogMsgParams?.topMargin =
            (screenHeight - logShelfHeight - statusBarHeight - footerHeight) / 3
        binding.text.setText(textResId)
    }
}
