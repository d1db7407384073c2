package com.lanrivio.ralvetra

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.theme.applyThemeServerKey
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.themes.ThemeServer
import java.nio.file.Path
import java.time.Duration

/** One theme server for all tests: the app's Retrofit clients keep the base URL they were first built with. */
object TestThemeServer {
    private val server by lazy { ThemeServer.start(Path.of("stubs/data/themes")) }

    /** Points the app at the server as ThemeProvider.onCreate does ("theme_api_url"). */
    fun pointAt(context: Context) {
        context.getSharedPreferences("theme_pack.PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("theme_api_url", server.baseUrl()).commit()
        applyThemeServerKey(context)
    }

    /** Opens the themes hub on tab [nav] (0 themes, 1 icons, 2 wallpapers, 3 widgets) and returns its view tree. */
    fun openHub(nav: Int): View {
        val context = RuntimeEnvironment.getApplication()
        pointAt(context)
        val intent = Intent(context, RalveTraActivity::class.java).putExtra("extra_theme_nav", nav)
        return Robolectric.buildActivity(RalveTraActivity::class.java, intent).setup().get().window.decorView
    }

    /** Runs the main looper until [done] holds for what [read] gives (15 s at most), and returns that. */
    fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done(read()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
        }
        return read()
    }
}

/** The paging adapters of the lists in this view tree (inside a ConcatAdapter too), outermost first. */
fun View.pagingAdapters(): List<PagingDataAdapter<*, *>> = when (this) {
    is RecyclerView -> {
        val own = when (val a = adapter) {
            is ConcatAdapter -> a.adapters.filterIsInstance<PagingDataAdapter<*, *>>()
            is PagingDataAdapter<*, *> -> listOf(a)
            else -> emptyList()
        }
        own + (0 until childCount).flatMap { getChildAt(it).pagingAdapters() }
    }
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).pagingAdapters() }
    else -> emptyList()
}
