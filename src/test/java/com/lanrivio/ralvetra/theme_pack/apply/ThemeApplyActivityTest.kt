/*
 * Tests ThemeApplyActivity opened on the first theme of the server's theme_packs.json fixture.
 * openTheme reads that file and fills in the server address, then builds the activity with the
 * parsed ThemeResponse. One test registers a launcher app through LauncherApps and checks the icon
 * row it draws. The other registers ThemeProvider, makes themes free through a remote-config test
 * value, and clicks apply. It then waits for the pack to be stored and for the provider to report
 * it as default. @After clears the remote-config test values.
 */
package com.lanrivio.ralvetra.theme_pack.apply

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.net.Uri
import android.os.Process
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.iconpreview.PreviewIconView
import app.config2.ThemeConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.icon_studio.data.IconRepository
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.provider.ThemeProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The apply screen's icon tab previews the pack over the launcher's apps; applying a free theme's icons stores its icon pack and makes it the launcher's default pack through the theme provider. */
@RunWith(RobolectricTestRunner::class)
class ThemeApplyActivityTest {
    /**
     * Clears the remote-config value the second test sets, so it doesn't carry into later tests.
     */
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    private val context = RuntimeEnvironment.getApplication()

    /** Opens the apply screen on the server's theme 300. */
    private fun openTheme(): Pair<ThemeResponse, ThemeApplyActivity> {
        // baseUrl also points the app at the server, so the screen's own requests use it.
        val base = TestThemeServer.baseUrl(context)
        // The fixture writes its URLs with a "{base}" placeholder. Replacing it makes them reach
        // the running server.
        val json = JsonParser.parseString(File("stubs/data/themes/hk/theme_packs.json").readText().replace("{base}", base))
            .asJsonObject["data"].asJsonArray[0]
        val theme = Gson().fromJson(json, ThemeResponse::class.java)
        // The theme is passed through createIntent together with the "Pastel" string.
        return theme to Robolectric.buildActivity(ThemeApplyActivity::class.java, ThemeApplyActivity.createIntent(context, theme, "Pastel")).setup().get()
    }

    @Test
    fun theIconTabDrawsTheLaunchersAppsWithThePack() {
        val activityInfo = ActivityInfo().apply {
            packageName = "org.example.camera"; name = "org.example.camera.CameraActivity"; nonLocalizedLabel = "Camera"
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.camera" }
        }
        // The LauncherActivityInfo constructor that takes a LauncherActivityInfoInternal is not
        // public, so it is reached by reflection.
        val ctor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
        ctor.isAccessible = true
        val app = ctor.newInstance(context, LauncherActivityInfoInternal(activityInfo, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle()))
        // Registers the app for the current user with the shadow LauncherApps, so the screen finds
        // it among the launcher's apps.
        shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), app)

        // Uses the activity only, discarding the parsed theme.
        val row = openTheme().second.findViewById<ViewGroup>(R.id.iconRow)!!
        val icons = TestThemeServer.await({ row.children.filterIsInstance<PreviewIconView>().toList() }) { it.isNotEmpty() }
        // Exactly one icon is expected, drawn at 200 by 200 pixels.
        assertEquals(listOf(200 to 200), icons.map { it.defaultIcon!!.width to it.defaultIcon!!.height })
    }

    @Test
    fun applyingTheIconsStoresThePackAndMakesItTheDefault() {
        // Registers the provider under the package name plus ".theme.provider", so contentResolver
        // queries on ThemeConfig's URI reach it.
        Robolectric.setupContentProvider(ThemeProvider::class.java, "${context.packageName}.theme.provider")
        // Themes below one credit are free (no rewarded ad to unlock them).
        FirebaseRemoteConfig.setTestValue("reward_theme_min_credit", 1L)
        val (theme, screen) = openTheme()

        // Clicking apply starts the storing asynchronously, hence the waits that follow.
        screen.findViewById<View>(R.id.applyButton)!!.performClick()
        val repository = IconRepository.getIconRepository(context)
        // Looks the pack up by its iconPack id through the suspend getIconById, and retries until
        // it is stored.
        val pack = TestThemeServer.await({ runBlocking { repository.getIconById(theme.iconPack!!.id!!) } }) { it != null }!!
        val defaultUri = Uri.withAppendedPath(ThemeConfig.getThemeUri(), "default_icon_pack_id")
        // Reads column 0 of the first row. The wait ends once it matches the stored pack's id.
        val default = TestThemeServer.await({
            context.contentResolver.query(defaultUri, null, null, null, null)!!.use { it.moveToFirst(); it.getInt(0) }
        }) { it == pack.id }
        assertEquals(pack.id, default)
    }
}
