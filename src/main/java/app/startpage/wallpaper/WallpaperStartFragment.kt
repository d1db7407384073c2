/*
 * Shows a wallpaper picker for the start or onboarding screen. When custom_type_extra is 1 (also
 * the default), onViewCreated puts a WallpaperPager into the container. Choosing an item stores it
 * as selectedItem. Tapping preview sends analytics, shows the start interstitial and then the
 * native ad, and only then opens the next screen and finishes the activity. The host calls
 * handleResult and handleNewIntent: the first writes the selected path to a theme content provider
 * within 5 seconds, the second adds the selected background colour to the intent.
 */
package app.startpage.wallpaper

import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.analytics2.AnalyticsEvent
import app.analytics3.ScreenTracker
import app.analytics4.EventFactory
import app.config2.ThemeConfig
import app.onboarding.IntentHostFragment
import app.onboarding.IntentViewModel
import app.onboarding.showAdDefault
import app.analytics4.ImpressionEvent
import app.ui.binding2.ContainerBinding
import app.ui.binding2.PagerBinding
import com.android.launcher3.LauncherFlags
import com.lanrivio.base.startpage.startpage.adapter.WallpaperPager
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperDetailActivity
import com.hk.draberex.ads.provider.common.incrementStartPageCount
import com.pritebex.fastlauncher.ext.createRalveTraIntent
import model.WallpaperItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class WallpaperStartFragment : IntentHostFragment() , ScreenTracker {
    
    /**
     * Null until the pager reports a choice; while it is null, handleResult and handleNewIntent
     * leave things unchanged.
     */
    private var selectedItem: WallpaperItem? = null
    private lateinit var binding: ContainerBinding
    /**
     * Lazy, so the native ad is only fetched when the preview chain first uses it.
     */
    private val nativeAd by lazy { createNativeAd() }
    private var pager: WallpaperPager? = null
    
    /**
     * Also read as `screen` for the button_click analytics event.
     */
    override fun getScreen() = if(isOnboardingFlow) "onboard_select_wallpaper" else "started_background"

    /**
     * Scoped to the activity, so the setVisible calls here are seen by anything else sharing that
     * activity's IntentViewModel.
     */
    private val intentViewModel: IntentViewModel by viewModels(
        ownerProducer = {requireActivity()},
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory}
    )

    /** The first onboarding shows every wallpaper and the theme-pack discovery button. */
    private val isOnboardingFlow: Boolean
        get() = OnboardingFlags.isOnboardingFlow()

    /**
     * Falls back to 1 when there is no activity or no extra; only 1 builds the pager.
     */
    private val customType: Int
        get() = activity?.intent?.getIntExtra("custom_type_extra", 1) ?: 1

    private fun createPager(): WallpaperPager {
        // Not attached to the container here; onViewCreated adds its root by hand.
        val pagerBinding = PagerBinding.inflate(layoutInflater, binding.container, false)
        return WallpaperPager(
            showAll = isOnboardingFlow,
            binding = pagerBinding,
            onSelectedWallpaper = { index, bg ->
                pushAction("select", "select_item_background_id_${index}")
                selectedItem = bg
                if (isOnboardingFlow) intentViewModel.setVisible(bg.isRalveTra)
            },
            onItemSelected = { bg ->
                activity?.let { act ->
                    incrementStartPageCount(act)
                    AnalyticsEvent("obd_click")
                        .withType("wallpaper")
                        .withWallpaperId(bg.id.toString())
                        .withDiscovery(bg.isRalveTra)
                        .send(act)

                    AnalyticsEvent("button_click")
                        .withButtonName("preview")
                        .withScreenName(screen)
                        .send(act)

                    // Navigation is nested inside both ad callbacks, so it runs only after the
                    // interstitial step and then the native ad step call back.
                    AdManagerProvider.getInstance().startInterLoadManager.show(act) {
                        nativeAd.showAdDefault(act) {
                            // Sets an empty listener on the interstitial loader before leaving the
                            // screen.
                            AdManagerProvider.getInstance().interLoader.setLoadInterListener {

                            }
                            startActivity(createWallpaperIntent(act, bg))
                            // Finishes the host activity right after starting the next screen.
                            act.finish()
                        }
                    }
                }
            }
        )
    }


    private fun createNativeAd() = AdManagerProvider.getInstance().getNativeFullFor("native_start_page")

    private fun createDetailIntent(context: Context, item: WallpaperItem): Intent {
        return Intent(context, WallpaperDetailActivity::class.java).apply {
            putExtra("extra_wallpaper_id", item.id)
            putExtra("extra_back_launcher", true)
        }
    }
    
    /**
     * RalveTra items go to createRalveTraIntent. Other items open WallpaperDetailActivity with
     * their id and extra_back_launcher set to true.
     */
    fun createWallpaperIntent(act: Activity, item: WallpaperItem): Intent {
        return if(item.isRalveTra)
            createRalveTraIntent(act)
        else
            createDetailIntent(act, item)
    }

    /**
     * Runs on the IO dispatcher and returns false straight away when the item has no path.
     */
    suspend fun setWallpaper(item: WallpaperItem) = withContext(Dispatchers.IO) {
        if (item.path == null) return@withContext false

        // A missing activity or an exception from insert both give null, which counts as failure
        // below.
        val result = try {
            activity?.contentResolver?.run {
                val uri = Uri.parse("content://${ThemeConfig.getAuthority()}.theme.provider/wallpaper_pack")
                val values = ContentValues().apply { put("path", item.path) }
                insert(uri, values)
            }
        } catch (e: Exception) {
            Log.e("TAG", "setWallpaper error: ", e)
            null
        }

        // Success requires the returned URI's last segment to be exactly "success":
        // ".../wallpaper_pack/success" gives true, and a null result gives false.
        val success = result?.lastPathSegment == "success"
        if (success) {
            // The impression event is sent on the main thread.
            withContext(Dispatchers.Main) {
                activity?.let {
                    EventFactory.impressionEvent()
                        .withName("set_wallpaper_success_start_page")
                        .send(it)
                }
            }
        }
        success
    }

    override suspend fun handleResult() {
        selectedItem?.let { item ->
            val success = withTimeoutOrNull(5_000L) { setWallpaper(item) } ?: return
            if (success) AdLogger.logDebug("TAG", "Wallpaper success")
        }
    }
    
    override fun handleNewIntent(intent: Intent) {
        super.handleNewIntent(intent)
        // A background colour that is null or 0 leaves the intent unchanged.
        selectedItem?.backgroundColor?.takeIf { it != 0 }?.let {
            intent.putExtra(LauncherFlags.EXTRA_BACKGROUND_COLOR, it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the container argument is not used.
        binding = ContainerBinding.inflate(layoutInflater, null, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing and clearing the pager means the next onViewCreated builds a fresh one.
        pager?.release()
        pager = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (customType == 1) {
            val newPager = createPager().also { pager = it }
            // The container is emptied first so the pager's root is its only child.
            binding.container.removeAllViews()
            binding.container.addView(newPager.binding.root)
        }
    }
}

private fun ImpressionEvent.withName(name: String): ImpressionEvent = setEventName(name)
