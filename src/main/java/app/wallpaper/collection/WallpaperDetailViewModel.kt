/*
 * Backs a wallpaper pack detail screen: it pages the pack's wallpapers, tracks the selected
 * wallpaper and the ids unlocked through ads, and applies a wallpaper through a content provider
 * insert. The selected wallpaper feeds two combined flows: one reports whether it is the last
 * applied item, the other whether it still needs unlocking plus a remaining reward count. Unlocked
 * ids live both in memory and in ThemeAdsPrefs, and unlockItem updates both. setWallpaperId must
 * be called before the pager builds a source, because each new paging source reads wallpaperId
 * only when it is created.
 */
package app.wallpaper.collection

import app.wallpaper.util.factory
import app.wallpaper.util.isActive
import app.wallpaper.util.getMaxRewardCount
import app.wallpaper.util.rewardCountFlow
import app.wallpaper.util.*
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.analytics4.EventFactory
import app.config2.RewardHelper
import app.config2.ThemeAdsPrefs
import app.config2.ThemeConfig
import app.config2.isRewardThemeDisabled
import app.wallpaper.items.ContentItem
import app.wallpaper.paging.WallpaperRefreshPagingSource
import app.wallpaper.util.LoadState
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperApi
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import counter.ApplyCounter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine

class WallpaperDetailViewModel(
    private val appContext: Context,
    private val packId: Int,
    private val wallpaperApi: WallpaperApi = WallpaperApi.getApi(),
    private val repository: WallpaperRepository = WallpaperRepository(appContext, wallpaperApi),
    private val unlockByAdsPreferences: ThemeAdsPrefs = ThemeAdsPrefs(appContext)
) : ViewModel() {

    companion object

    /**
     * Starts at 0. Each new paging source reads this value, so a later change only takes effect on
     * the next refresh or invalidation.
     */
    private var wallpaperId: Long = 0
    private var downloading = false
    /**
     * One-shot guard. tryClaim sets it, and only a successful applyWallpaper clears it.
     */
    private var claimed = false
    /**
     * Read once from remote config when the view model is built, defaulting to 0, so later config
     * changes do not reach this instance.
     */
    private val rewardType = AppConfig.getInstance()
        .getLong("type_wallpaper_pack_reward", 0L)
    /**
     * Loads 24 items per page. cachedIn keeps the loaded pages for the lifetime of viewModelScope,
     * so new collectors reuse them instead of reloading.
     */
    val pagingData: Flow<PagingData<ContentItem>> =
        Pager<Int, ContentItem>(
            config = PagingConfig(pageSize = 24),
            pagingSourceFactory = {
                this@WallpaperDetailViewModel.createPagingSource()
            }).flow.cachedIn(this@WallpaperDetailViewModel.viewModelScope)
    private val mutableLoadState = MutableStateFlow<LoadState>(LoadState.IDLE)
    val loadState: StateFlow<LoadState> = mutableLoadState.asStateFlow()
    /**
     * Seeded from preferences, so unlocks persist across process restarts.
     */
    private val mutableUnlockedIds = MutableStateFlow<Set<Int>>(
        unlockByAdsPreferences.getWallpaperIds()
    )
    val unlockedIds: StateFlow<Set<Int>> = mutableUnlockedIds.asStateFlow()
    private val mutableSelectedWallpaper = MutableStateFlow<ContentItem.WallpaperItem?>(null)
    val selectedWallpaper: StateFlow<ContentItem.WallpaperItem?> =
        mutableSelectedWallpaper.asStateFlow()

    private val cache: MutableMap<Any?, Any?> = LinkedHashMap<Any?, Any?>()
    /**
     * Holds the item id of the last successful apply. It stays null until the first success.
     */
    private val appliedIdState = MutableStateFlow<kotlin.Int?>(null)

    val appliedFlow: Flow<kotlin.Boolean>
    val unlockState: Flow<Pair<Boolean, Int>>

    init {
        // Emits true only when a wallpaper is selected and its id equals the applied id. A null on
        // either side gives false.
        appliedFlow = combine<ContentItem.WallpaperItem?, kotlin.Int?, Boolean>(
            mutableSelectedWallpaper, appliedIdState) {
            item: ContentItem.WallpaperItem?, appliedId: kotlin.Int? ->
            (item != null && appliedId != null && item.id == appliedId)
        }
        // Emits whether the selected wallpaper still has to be unlocked, and the remaining reward count
        unlockState = combine<ContentItem.WallpaperItem?, Set<Int>, Int, Pair<Boolean, Int>>(
            mutableSelectedWallpaper,
            mutableUnlockedIds,
            AdManagerProvider.getInstance().getRewardManager().rewardCountFlow()
        ) { item: ContentItem.WallpaperItem?, ids: Set<Int>, rewardCount: Int ->
            val maxRewards =
                AdManagerProvider.getInstance().getRewardManager().getMaxRewardCount()
            val isGlobalActive: Boolean = RewardHelper.factory.isActive()
            // For example, with max 5 and count 3 the countdown is 2, and with count 7 it is
            // clamped from -2 to 0. If rewards are inactive or the max is Int.MAX_VALUE, the
            // countdown is Int.MAX_VALUE.
            val countdown: Int = (if (isGlobalActive && maxRewards != Int.Companion.MAX_VALUE) maxRewards - rewardCount else Int.Companion.MAX_VALUE).coerceAtLeast(0)

            // When this branch is taken, no wallpaper is reported as locked, whatever its credit.
            if (rewardType == 1L || isRewardThemeDisabled(
                    AppConfig.getInstance()
                )
            ) {
                return@combine false to countdown
            }

            if (item != null) {
                val wallpaper = item.wallpaper
                if(wallpaper != null){
                    // A wallpaper that was already unlocked counts as free.
                    if (ids.contains(wallpaper.id)) return@combine false to countdown

                    // A null credit counts as 0, and only a positive credit locks the wallpaper.
                    if ((wallpaper.credit ?: 0) > 0) {
                        // In this combination the remaining count is reported as 0 rather than the
                        // computed countdown.
                        if (rewardType == 2L && isGlobalActive) {
                            return@combine true to 0
                        }
                        return@combine true to countdown
                    }
                }

            }

            // Reached when nothing is selected, the item has no wallpaper, or the wallpaper has no
            // credit.
            false to countdown
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Destroys the cached native ad under key 0 with true, then keys 1 through the column
        // count with false. If the column count is below 1, the loop does not run.
        AdManagerProvider.getInstance()
            .getCacheNative(ThemeConfig.getWallpaperDetailsKey(0, true)).destroy()
        for (i in 1..ThemeConfig.getColumnCount()) {
            AdManagerProvider.getInstance().getCacheNative(
                ThemeConfig.getWallpaperDetailsKey(
                    i, false
                )
            ).destroy()
        }
    }

    private fun createPagingSource(): WallpaperRefreshPagingSource {
        return WallpaperRefreshPagingSource(appContext, repository, packId, wallpaperId)
    }


    /**
     * Re-adding an existing id produces an equal set, so the StateFlow does not emit again, but
     * the preference write still happens.
     */
    fun unlockItem(id: Int) {
        mutableUnlockedIds.value = mutableUnlockedIds.value + id
        unlockByAdsPreferences.addWallpaperId(id)
    }

    fun isDownloading(): Boolean {
        return downloading
    }

    /**
     * Returns true for the first caller only, then false until a successful apply resets the flag.
     */
    fun tryClaim(): Boolean {
        if (claimed) {
            return false
        }
        claimed = true
        return true
    }

    @JvmName("updateWallpaperId")
    fun setWallpaperId(wallpaperId: Long) {
        this.wallpaperId = wallpaperId
    }

    /**
     * Only unlocks the id. It does not touch the claimed flag.
     */
    fun setClaimed(id: Int) = unlockItem(id)

    /**
     * Only SUCCESS is returned to IDLE; LOADING and FAILED are left as they are.
     */
    fun resetIfSuccess() {
        if (mutableLoadState.value === LoadState.SUCCESS) {
            mutableLoadState.value = LoadState.IDLE
        }
    }

    fun applyWallpaper(wallpaperItem: ContentItem.WallpaperItem) {
        viewModelScope.launch {
            mutableLoadState.value = LoadState.LOADING
            // Keeps the loading state for at least 500 ms before a failure is shown
            val delayJob = launch { delay(500) }
            // Runs on the IO dispatcher. Any exception is logged and turned into a null uri, which
            // leads to the failure branch.
            val uri: Uri? = withContext(Dispatchers.IO) {
                try {
                    val contentResolver: ContentResolver = appContext.contentResolver
                    val themeUri =
                        Uri.parse("content://" + ThemeConfig.getAuthority() + ".theme.provider/wallpaper_pack")
                    val contentValues = ContentValues()
                    contentValues.put("path", wallpaperItem.wallpaper.url)
                    contentResolver.insert(themeUri, contentValues)
                } catch (e: Exception) {
                    Log.e("WallpaperDetailsViewModel", "setWallpaper: ", e)
                    null
                }
            }
            // Success requires the insert to return a uri whose last path segment is exactly
            // "success". A null result or any other segment counts as failure.
            if (uri != null && "success" == uri.lastPathSegment) {
                EventFactory.getInstance().event("set_wallpaper_success")
                        .log(appContext)
                ApplyCounter.countApply(
                    ApplyCounter.ApplyType.WALLPAPER,
                    wallpaperItem.wallpaper.id
                )
                // Stores the item id, which appliedFlow compares against, while the counter above
                // uses the wallpaper id.
                appliedIdState.value = wallpaperItem.id
                claimed = false
                mutableLoadState.value = LoadState.SUCCESS
            } else {
                // Waits out whatever remains of the 500 ms. The success branch does not wait.
                delayJob.join()
                mutableLoadState.value = LoadState.FAILED
            }
        }
    }

    fun setDownloading(downloading: Boolean) {
        this.downloading = downloading
    }

    /**
     * Drives both appliedFlow and unlockState. Passing null makes both report not applied and not
     * locked.
     */
    fun setSelectedWallpaper(item: ContentItem.WallpaperItem?) {
        mutableSelectedWallpaper.value = item
    }

    /**
     * Overwrites the state directly, bypassing the SUCCESS check in resetIfSuccess.
     */
    fun setLoadState(state: LoadState) {
        mutableLoadState.value = state
    }
}
