package app.icon.model

import androidx.room.TypeConverter
import app.icon.render.IconRenderer
import app.icon.render.IconRendererFactory

/**
 * Stores an icon's renderer as the ordinal of its style.
 */
class EnumConverter {
    @TypeConverter
    fun styleToInt(renderer: IconRenderer): Int = renderer.getStyle().ordinal

    @TypeConverter
    fun intToStyle(value: Int): IconRenderer = IconRendererFactory.create(IconRenderer.RenderStyle.entries[value])
}
