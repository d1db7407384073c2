/*
 * Sets up a ViewPager2 of start-page wallpapers. Items come from a remote-config JSON string, with
 * a built-in list as the fallback, are filtered unless showAll is set, and feed a
 * WallpaperAdapter. A page-change callback reports the selected item at its list index. A
 * global-layout listener builds a page transformer that shifts and shrinks the side pages once the
 * pager has a size. release removes both listeners and the adapter from the pager.
 */
package com.lanrivio.base.startpage.startpage.adapter

import android.util.Size
import android.view.ViewTreeObserver
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding2.PagerBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.fastlauncher.R.dimen as Dimens
import com.pritebex.fastlauncher.R.drawable as Drawables
import model.WallpaperItem
import kotlin.math.abs

class WallpaperPager(
    private val showAll: Boolean,
    val binding: PagerBinding,
    onSelectedWallpaper: (Int, WallpaperItem) -> Unit,
    private val onItemSelected: ((WallpaperItem) -> Unit)?
) {

    private val items = mutableListOf<WallpaperItem>()
    private var adapter: WallpaperAdapter? = null

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Maps the virtual position onto the list, e.g. 2500 with 5 items gives index 0.
            val currentPosition = position % items.size
            onSelectedWallpaper.invoke(currentPosition, items[currentPosition])
        }
    }

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        private var lastSize: Size? = null

        override fun onGlobalLayout() {
            // The transformer is rebuilt only when the width or the height differs from the last
            // applied size. A change in just one dimension also rebuilds the transformer.
            if (binding.viewPager.width > 0 && binding.viewPager.height > 0
                && (lastSize == null || lastSize!!.width != binding.viewPager.width
                    || lastSize!!.height != binding.viewPager.height)
            ) {
                val size = Size(binding.viewPager.width, binding.viewPager.height)

                // Example with width 1000, height 800 and ad_images 200 px: edge = 800 - 350 =
                // 450, padding = 247.5, tx = (1000 - 247.5) / 1.75 = 430, ty = (1000 - 220.3) /
                // 1.75 + 430 * 0.55 ≈ 682.
                val edge = size.height - binding.root.context.resources.getDimensionPixelSize(Dimens.ad_images) * 1.75f
                val padding = edge * translateFactor
                val tx = (size.width - padding) / 1.75f
                val ty = (size.width - padding * scaleFactor) / 1.75f + tx * translateFactor

                // Each page moves left by ty per unit of position, so in that example the page at
                // position 1 is drawn about 682 px left of its normal place.
                binding.viewPager.setPageTransformer { page, position ->
                    page.translationX = -ty * position

                    // Scale falls linearly from 1 at the centre to 0.89 one page away, e.g. 0.945
                    // at position ±0.5.
                    val scale = 1 - abs(position) * (1 - scaleFactor)
                    page.scaleY = scale
                    page.scaleX = scale
                }

                lastSize = size
            }
        }
    }

    init {
        // Primero cargar los items
        val json = FirebaseRemoteConfig.getInstance().getString("wallpaper_data_start_page")
        val type = object : TypeToken<List<WallpaperItem>>() {}.type
        // If Gson throws on a malformed string or returns null, the built-in list is used, and an
        // empty array below also falls back to it.
        var loadedItems = try {
            // Solo asignar el resultado si no es nulo
            Gson().fromJson<List<WallpaperItem>>(json, type)
                ?: createDefaultWallpapers()
        } catch (_: Exception) {
            createDefaultWallpapers()
        }
        
        if (loadedItems.isEmpty()) {
            loadedItems = createDefaultWallpapers()
        }
        
        items.apply {
            // Without showAll, restricted items are dropped, so if every item is restricted the
            // list ends up empty.
            addAll(if (showAll) loadedItems
            else loadedItems.filter { !it.restricted }
            )
        }

        // Luego crear el adapter
        adapter = WallpaperAdapter(showAll, items, onItemSelected)

        // Finalmente configurar el ViewPager
        binding.viewPager.apply {
            // Keeps two pages on each side built, so the neighbours the transformer shows are
            // already laid out.
            offscreenPageLimit = 2
            setAdapter(this@WallpaperPager.adapter)
            registerOnPageChangeCallback(pageChangeListener)
            
            // Calcular la posición inicial
            val position = if (showAll) 0 else {
                // Without showAll the adapter repeats the list 1000 times. Starting in the middle
                // leaves room to swipe both ways, e.g. 500 * 5 = 2500 for 5 items, which maps to
                // index 0.
                val repeatCount = this@WallpaperPager.adapter?.repeatCount ?: 0
                (repeatCount / 2) * items.size
            }
            
            setCurrentItem(position, false)
        }

        // The transformer is built on the first layout pass that gives the pager a non-zero size.
        binding.viewPager.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Bundled drawables used when the remote data is missing, unparsable or empty.
     */
    private fun createDefaultWallpapers(): List<WallpaperItem> {
        return listOf(
            WallpaperItem(1566, Drawables.wallpaper_1566, null, true),
            WallpaperItem(1565, Drawables.wallpaper_1565, null, true),
            WallpaperItem(1281, Drawables.wallpaper_1281, null, false),
            WallpaperItem(1289, Drawables.wallpaper_1289, null, false),
            WallpaperItem(1472, Drawables.wallpaper_1472, null, true),
            WallpaperItem(388, Drawables.wallpaper_388, null, false),
            WallpaperItem(999999, Drawables.wallpaper_999999, null, false, true)
        )
    }

    fun release() {
        binding.viewPager.apply {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            unregisterOnPageChangeCallback(pageChangeListener)
            // Clearing the adapter detaches it from the RecyclerView, and the adapter then drops
            // its click callback.
            setAdapter(null)
        }
        adapter = null
    }

    companion object {
        /**
         * translateFactor shapes the transformer's offsets; scaleFactor is the scale of a page one
         * position away.
         */
        private const val translateFactor = .55f
        private const val scaleFactor = .89f
    }
}
