package app.discovery

import app.suggest.AppSuggestModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** App-suggestion counts go to the module database's app_suggestions table: one row per app, updated in place, hour maps kept. */
@RunWith(RobolectricTestRunner::class)
class ModuleSyncRepositoryTest {
    @Test
    fun anAppsSuggestionRowIsInsertedThenUpdatedInPlace() = runBlocking {
        val repository = ModuleSyncRepository(RuntimeEnvironment.getApplication())
        val first = AppSuggestModel("Camera", "org.example.camera", "org.example.camera.Main", 1_000L, 1, mapOf(9 to 1), emptyMap<Int, Int>())
        repository.update(first)
        repository.update(first.copy(timeClickOpenLatest = 2_000L, countClickOpen = 2, timeClickOpenHourWeekDay = mapOf(9 to 2)))

        val saved = repository.getAll().single()
        assertEquals(2, saved.countClickOpen)
        assertEquals(2_000L, saved.timeClickOpenLatest)
        assertEquals(mapOf(9 to 2), saved.timeClickOpenHourWeekDay)
    }
}
