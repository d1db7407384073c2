/*
 * Calls the theme event helpers and the screen error reporter, then reads the parameters they sent
 * from the FirebaseEventLog shadow, which records in place of Firebase Analytics.
 */
package app.config2

import app.analytics4.FirebaseEventLog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The theme screens' events: category and content clicks, and a list's load error once per load, marked when it follows a retry. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FirebaseEventLog::class], instrumentedPackages = ["com.google.firebase.analytics"])
class ThemeEventsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun clicksCarryTheirCategoryContentAndScreen() {
        // The shadow's log is shared by the whole process, so each test clears it first.
        FirebaseEventLog.events.clear()
        ThemeEvents.sendCategoryClick(app, null, "icons_list")
        ThemeEvents.sendContentClick(app, "icon", 12, "Neon", "icons_list")
        val category = FirebaseEventLog.named("category_click").single()
        // A null category name is sent as unknown.
        assertEquals(listOf("unknown", "icons_list"), listOf(category.getString("cate_name"), category.getString("screen_name")))
        val content = FirebaseEventLog.named("content_click").single()
        // The numeric content id 12 arrives as a string.
        assertEquals(listOf("icon", "Neon", "12"), listOf("content_type", "cate_name", "content_id").map { content.getString(it) })
    }

    @Test
    fun aLoadErrorIsReportedOncePerLoadAndARetryIsMarked() {
        FirebaseEventLog.events.clear()
        val reporter = ScreenErrorReporter("icons_list")
        reporter.reportError(app, "no_internet")
        // A repeated error within the same load is not reported again.
        reporter.reportError(app, "no_internet")
        // Starts a new load, so the next error is reported, and it carries try_again as its button
        // name.
        reporter.markLoadStart()
        reporter.reportError(app, "server_error")
        val errors = FirebaseEventLog.named("error_show").map { it.getString("error_type") + "/" + it.getString("button_name") }
        // The first error has no button name, so getString gives null, which the concatenation
        // turns into the text null.
        assertEquals(listOf("no_internet/null", "server_error/try_again"), errors)
    }
}
