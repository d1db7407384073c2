package app.imageeditor

import app.filter.AdjustmentType
import app.filter.EditorTab
import app.filter.FilterType
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The photo editor's tools: the device's media effects as 7 adjustments and 14 filters (the first one the untouched original), the first adjustment selected. */
@RunWith(RobolectricTestRunner::class)
class EditorViewModelTest {
    @Test
    fun theEditorOffersTheAdjustmentsAndFilters() = runBlocking {
        val model = EditorViewModel.EditorViewModelFactory().create(EditorViewModel::class.java)
        val tools = withTimeout(10_000) { model.filters.first { it.filterProperties.isNotEmpty() } }
        assertEquals(AdjustmentType.values().map { it.effectName }, tools.adjustProperties.map { it.effectName })
        assertEquals(FilterType.values().map { it.toString() }, tools.filterProperties.map { it.name })
        assertEquals(EditorTab.ADJUST, model.selection.value!!.second.type)
    }
}
