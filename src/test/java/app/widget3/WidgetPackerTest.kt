package app.widget3

import app.widget.response.WidgetResponse
import com.lanrivio.ralvetra.TestThemeServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The widget store's pages come packed in rows of six columns (a 4x2 takes 4, a 4x4 3, a 2x2 2): a row is filled
 * exactly by the first later widgets of its group that fit (4x4s pair only with 4x4s); what fits no row goes last.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetPackerTest {
    @Test
    fun eachRowIsFilledExactlyByLaterWidgetsOfItsGroupAndTheRestGoLast() {
        val sizes = listOf(1 to "4x2", 2 to "4x4", 3 to "2x2", 4 to "2x2", 5 to "4x4")
        val page = sizes.map { (id, size) -> WidgetResponse(id = id, widgetSize = size).resolveWidgetSize() }
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val source = WidgetPagingSource(context, query = null, numColumns = 6)

        assertEquals(listOf(1, 3, 2, 5, 4), runBlocking { source.layoutWidgets(page) }!!.map { it.id })
    }
}
