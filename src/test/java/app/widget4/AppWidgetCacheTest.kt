/*
 * Exercises AppWidgetCache with and without a system widget provider installed through
 * testsupport. With one, getProviders lists the custom kinds, getIdForWidgetId turns a public id
 * into the id findProvider looks up, and a ComponentName naming the kind also finds it; without
 * one, there are no kinds and the id lookup gives 0.
 */
package app.widget4

import android.content.ComponentName
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The in-app widget kinds come from xml/custom_widgets, built on an installed system provider, with their drawer labels. */
@RunWith(RobolectricTestRunner::class)
class AppWidgetCacheTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The cache is cleared before each test so kinds built in an earlier test, with a provider
     * installed, do not carry over.
     */
    @Before
    fun clear() = AppWidgetCache.clearCache()

    @Test
    fun listsTheCustomKindsAndFindsEachByItsPublicId() {
        testsupport.addSystemWidgetProvider(context)

        val kinds = AppWidgetCache.getProviders(context).map { (it as WidgetProviderInfo).customId }
        val photo = AppWidgetCache.findProvider(context, AppWidgetCache.getIdForWidgetId(context, 10))

        // Fifteen kinds numbered 1 to 15, then 22, 23 and 24, in that order: 18 in all.
        assertEquals((1..15).toList() + listOf(22, 23, 24), kinds)
        assertEquals(-110, AppWidgetCache.getIdForWidgetId(context, 10))
        assertEquals("Photo", photo.label)
        assertEquals(2 to 2, photo.spanX to photo.spanY)
        assertEquals("com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity", photo.configure.className)
        assertTrue(photo.supportsCrop)
        assertEquals(WidgetType.PHOTO, WidgetType.fromId(photo.customId))
        assertEquals("Photo", WidgetType.PHOTO.createWidgetInfo(context, 1f).title)
    }

    @Test
    fun aKindIsFoundByAnEqualComponentNameAsAStoredWidgetNamesIt() {
        testsupport.addSystemWidgetProvider(context)
        val photo = AppWidgetCache.findProvider(context, ComponentName(context.packageName, "#custom-widget-10"))
        assertEquals("Photo", photo?.label)
    }

    @Test
    fun withoutAnInstalledSystemProviderThereAreNoKinds() {
        assertEquals(emptyList<Any>(), AppWidgetCache.getProviders(context))
        assertEquals(0, AppWidgetCache.getIdForWidgetId(context, 10))
    }
}
