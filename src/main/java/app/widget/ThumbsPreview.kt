/*
 * Wraps a WidgetItem, reusing its id and mapping its type through FuzzyMatcher.previewTypeOf.
 * Previews match when their wrapped items match.
 */
package app.widget

import com.lanrivio.ralvetra.base.model.BaseItem

data class ThumbsPreview(val widgetItem: WidgetItem) : BaseItem {
    override val id: Int
        get() = widgetItem.id
    override val type: Int
        get() = FuzzyMatcher.previewTypeOf(widgetItem.type)

    override fun isSame(other: BaseItem): Boolean =
        other is ThumbsPreview && other.widgetItem.isSame(widgetItem)
}
