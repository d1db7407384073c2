/*
 * Stores app launch statistics through ModuleSyncRepository and reads them back. Two updates for
 * the same package should leave a single row holding the later values, while a different package
 * gets its own row.
 */
package app.discovery

import app.suggest.AppSuggestModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** App launch statistics are kept in search_module_db's app_suggestions, one row per component, updated in place. */
@RunWith(RobolectricTestRunner::class)
class ModuleSyncRepositoryTest {
    /**
     * The launch count drives the other fields: count 2 gives 2_000L and the map {hour: 2}, so a
     * second update changes the row's contents.
     */
    private fun model(pkg: String, count: Int, hour: Int) =
        AppSuggestModel(pkg, pkg, "$pkg.Main", 1_000L * count, count, mapOf(hour to count), mapOf(22 to 1))

    @Test
    fun aSecondLaunchUpdatesTheAppsRowAndOtherAppsGetTheirOwn() = runBlocking {
        val repository = ModuleSyncRepository(RuntimeEnvironment.getApplication())

        repository.update(model("com.mail", 1, 9))
        repository.update(model("com.mail", 2, 9))
        repository.update(model("com.maps", 1, 18))

        // The list is sorted before comparing because getAll's order is not relied upon.
        assertEquals(listOf(model("com.mail", 2, 9), model("com.maps", 1, 18)), repository.getAll().sortedBy { it.packageName })
    }
}
