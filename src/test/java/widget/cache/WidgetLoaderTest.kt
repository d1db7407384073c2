/*
 * Saves WidgetParams trees through WidgetLoader and loads them back by the row id the save
 * returns. The first test compares a full tree, with ids, a text list and gradient lists, for
 * equality, and checks that the next id loads as null. The second saves components without ids,
 * nested two levels deep, and checks that each pattern comes back at its place in the tree.
 */
package widget.cache

import app.widget5.WidgetComponent
import app.widget5.WidgetParams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A designed widget is stored in widget_db as a row and flat component rows, and loads back as the same tree. */
@RunWith(RobolectricTestRunner::class)
class WidgetLoaderTest {
    /**
     * Bound to the Robolectric application, so a save and its load use the same storage.
     */
    private val loader = WidgetLoader(RuntimeEnvironment.getApplication())

    @Test
    fun aSavedWidgetLoadsBackWithItsComponentTree() {
        // The text list, gradient colours and gradient positions are all list fields that must
        // survive the save and load.
        val clock = WidgetComponent(id = 2, pattern = "text", text = "HH:mm", textList = listOf("a", "b"), textSize = 40f)
        val bar = WidgetComponent(id = 3, pattern = "battery_bar", backgroundGradients = listOf("#ff0000", "#00ff00"),
            backgroundGradientsPosition = listOf(0f, 1f))
        val root = WidgetComponent(id = 1, pattern = "background", backgroundColor = "#202020", components = listOf(clock, bar))
        val widget = WidgetParams(77, "clock", "2x2", root, true, 12f)

        // saveWidget is a suspend function. runBlocking waits for it and yields the row id, which
        // is converted with toInt for loadWidget.
        val rowId = runBlocking { loader.saveWidget(widget) }

        // Equality covers the whole tree, including nested components and their lists.
        assertEquals(widget, loader.loadWidget(rowId.toInt()))
        // Only one widget is saved in this test, so the next id has no row and loads as null.
        assertNull(loader.loadWidget(rowId.toInt() + 1))
    }

    @Test
    fun aNewWidgetWithoutComponentIdsLoadsBackWithItsComponentTree() {
        // No id is given, so the tree must be rebuilt from the stored rows without ids set by the
        // caller.
        val icon = WidgetComponent(pattern = "icon")
        val root = WidgetComponent(pattern = "background", components = listOf(WidgetComponent(pattern = "text", components = listOf(icon))))

        val rowId = runBlocking { loader.saveWidget(WidgetParams(78, "clock", "2x2", root, false, 0f)) }

        // The first components is the root; its components list holds the single text component.
        val text = loader.loadWidget(rowId.toInt())?.components?.components?.single()
        assertEquals("text", text?.pattern)
        assertEquals("icon", text?.components?.single()?.pattern)
    }
}
