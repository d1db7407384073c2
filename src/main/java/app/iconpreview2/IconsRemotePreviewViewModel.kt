/*
 * Backs a screen that previews one remote icon pack: it downloads the pack's details, shows them
 * as a preview item and can save the pack, and optionally install and apply it. The caller sets
 * the collection id, then calls loadIconPack, which guards against a second start and hands off to
 * fetchIconPack. fetchIconPack fills both the parent's iconModelState and this class's pack state.
 * hasSuggestions derives a flag from the parent's icon model flow. saveIconPack reports progress
 * through the parent's statusState and errorState. Unlock flags mirror ThemeAdsPrefs, which keeps
 * them across instances.
 */
package app.iconpreview2

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ads.provider.AdManagerProvider
import android.graphics.Bitmap
import app.analytics4.EventFactory
import app.config2.ThemeAdsPrefs
import app.config2.unzipTo
import app.api.IconPackApi
import app.api.downloadIconPack
import app.icon.model.IconModel
import app.paging.IconPackListLoader
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.iconpreview.PreviewStatus
import app.wallpaper.util.load
import com.pritebex.fastlauncher.R.string as AppStrings
import app.ui.items.ListItem
import com.lanrivio.blur.NativeBlur
import com.lanrivio.ralvetra.base.model.CollectionType
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import counter.ApplyCounter
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

class IconsRemotePreviewViewModel(
    appContext: Context,
    private val packId: Int,
    private val iconPackApi: IconPackApi = IconPackApi.create(),
    private val unlockByAdsPreferences: ThemeAdsPrefs = ThemeAdsPrefs(appContext)
) : PreviewViewModel(appContext) {
    private var collectionId = 0L
    var isUnlocked = false
        private set
    var isReady = false
        private set
    var isPreviewVisible = false
        private set
    /**
     * Starts from the stored preference, so a pack unlocked earlier counts as unlocked by ad
     * before unlockByAds runs here.
     */
    var isUnlockedByAd = unlockByAdsPreferences.isIconApplied(packId)
        private set

    private val _iconPackState = MutableStateFlow<ListItem?>(null)
    val iconPackState: StateFlow<ListItem?>
        get() = _iconPackState

    /**
     * The factory reads collectionId each time it builds a source, so setCollectionId only affects
     * sources created after it is called.
     */
    private val iconPackFlow = Pager(
        config = PagingConfig(pageSize = 24),
        pagingSourceFactory = {
            IconPackListLoader(
                appContext = appContext,
                collectionType = CollectionType.SUGGESTION,
                delayMillis = collectionId,
                skipEmpty = true,
                pageLimit = packId,
                addPreviewItem = true
            )
        }
    ).flow.cachedIn(viewModelScope)

    val iconPacks = iconPackFlow.flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Lazily, PagingData.empty())

    /**
     * Starts eagerly and emits false until the icon model flow yields a model whose prepared icons
     * are non-empty.
     */
    val hasSuggestions = MappedIconPackFlow(iconModelFlow, this)
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)


    /**
     * The started flag makes repeat calls no-ops. A non-cancellation failure clears it so a later
     * call can retry, while a cancelled load stays marked as started.
     */
    override fun loadIconPack(packId: Int) {
        if (started) return
        started = true
        if (packId == -1) {
            iconModelState.value = null
            _iconPackState.value = null
            return
        }
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            if (exception is CancellationException) {
                return@CoroutineExceptionHandler
            }
            started = false
        }) {
            fetchIconPack(packId)
        }
    }

    suspend fun fetchIconPack(packId: Int) {
        if (packId == -1) {
            iconModelState.value = null
            _iconPackState.value = null
            return
        }
        // A null DTO leads to a null icon model, yet the pack state still receives a PreviewItem
        // built from a default IconModel.
        val iconPackDto = iconPackApi.downloadIconPack(appContext, packId)
        val iconModel = withContext(Dispatchers.Default) {
            iconPackDto?.toIconModel()
        }

        iconModelState.value = iconModel
        _iconPackState.value = ListItem.PreviewItem(iconModel ?: IconModel())
    }

    /**
     * Does nothing for a null model. Cancellation sets the status to IDLE, and any other uncaught
     * exception sets it to FAILED.
     */
    override fun saveIconPack(
        isDefault: Boolean,
        makeCurrent: Boolean,
        iconModel: IconModel?
    ) {
        if (iconModel == null) return

        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            statusState.value =
                if (exception is CancellationException) PreviewStatus.IDLE else PreviewStatus.FAILED
        }) {
            // Runs beside the save, and the join below holds the final status until at least one
            // second has passed. The early return on a failed unzip skips that join.
            val job1 = launch {
                delay(1000)
            }

            // Setting id to 0 lets saveAndGetId insert a new row. A pack already stored under the
            // same serverId is reused instead. For example, a stored row with id 7 gives resultId
            // 7 and no insert.
            val preparedIcon = iconModel.copy(id = 0)
            val prevIcon = iconRepository.getIconById(preparedIcon.serverId)

            val resultId = prevIcon?.id ?: iconRepository.saveAndGetId(preparedIcon).toInt()

            if (isDefault && resultId > 0) {
                if (!iconModel.iconZipUrl.isNullOrEmpty()) {
                    // The lambda yields the unzip result, or false if opening, reading or
                    // extracting throws. A false result ends the save as FAILED before the pack is
                    // set as default.
                    val downloadedSuccessfully = withContext(Dispatchers.Default) {
                        try {
                            val stackBlur = NativeBlur.stackBlurConfig()
                            val boxBlur = NativeBlur.boxBlurConfig()
                            val inputStream =
                                FirebasePerfUrlConnection.openStream(URL(iconModel.iconZipUrl))
                            unzipTo(
                                zip = inputStream,
                                loc = "${appContext.filesDir.path}/icon_packs",
                                password = boxBlur.subtractKeyChars(stackBlur)
                            )
                        } catch (error: Exception) {
                            Log.e("IconsRemotePreviewViewModel", "save: ", error)
                            false
                        }
                    }
                    if (!downloadedSuccessfully) {
                        errorState.value = AppStrings.saveFailedMessage
                        statusState.value = PreviewStatus.FAILED
                        return@launch
                    }
                }
                // Re-saving the existing row only bumps its updatedTime. Its other fields stay as
                // stored.
                if (prevIcon != null) {
                    iconRepository.saveAndGetId(
                        prevIcon.copy(
                            updatedTime = System.currentTimeMillis()
                        )
                    )
                }
                iconRepository.setDefaultIconPack(resultId, makeCurrent)
                EventFactory.impressionEvent()
                    .setEventName("set_icon_success")
                    .send(appContext)

                ApplyCounter.countApply(ApplyCounter.ApplyType.ICON, iconModel.serverId)
            }
            job1.join()

            // resultId decides the final status. A value of 0 or less, as from a failed insert,
            // reports failure even when isDefault was false.
            if (resultId > 0) {
                errorState.value = AppStrings.saveSuccessMessage
                statusState.value =
                    if (isDefault) PreviewStatus.SUCCESS_SAVE_AND_APPLY else PreviewStatus.SUCCESS_SAVE
            } else {
                errorState.value = AppStrings.saveFailedMessage
                statusState.value = PreviewStatus.FAILED
            }
        }
    }

    fun setCollectionId(collectionId: Long) {
        this.collectionId = collectionId
    }

    /**
     * Persists the unlock for packId so that later instances read it back through isIconApplied.
     */
    fun unlockByAds() {
        isUnlocked = true
        isUnlockedByAd = true
        unlockByAdsPreferences.addIconId(packId)
    }

    /** The pack was applied here: the screen that opened this one refreshes its list. */
    fun getBackResult(): Boolean = isPreviewVisible

    fun setPreviewVisible(visible: Boolean) {
        isPreviewVisible = visible
    }

    // Builds the archive key by subtracting the key's chars, repeated cyclically, from this string.
    private fun String.subtractKeyChars(key: String): String {
        val builder = StringBuilder()
        for (index in indices) {
            builder.append(this[index] - key[index % key.length].code)
        }
        return builder.toString()
    }

    override fun onCleared() {
        super.onCleared()
        // Requests a load of the cached native ad stored under this key after the parent's own
        // cleanup.
        AdManagerProvider.getInstance().getCacheNative("native_theme_preview").load()
    }
    override suspend fun loadIcons(
        iconModel: IconModel,
        maxSize: Int
    ): List<Bitmap> {
        // Returns no icons unless the model has both a zip name and a zip URL. Otherwise it first
        // queries icons stored under the zip name, and only if none exist does it query by pack
        // name and URL.
        if (iconModel.iconZipName.isNullOrEmpty() || iconModel.iconZipUrl.isNullOrEmpty()) return emptyList()
        val prevIconModels = iconRepository.queryIcons(iconModel.iconZipName, maxSize)
        return prevIconModels.ifEmpty {
            iconRepository.queryIconsByPack(iconModel.iconZipName, iconModel.iconZipUrl, maxSize)
        }
    }

    /**
     * Maps each icon model to whether the repository prepares any icons for it. A null model maps
     * to false.
     */
    private class MappedIconPackFlow(
        private val iconModelFlow: Flow<IconModel?>,
        private val viewModel: IconsRemotePreviewViewModel
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            iconModelFlow.collect(NonEmptyCollector(collector, viewModel))
        }

        private class NonEmptyCollector(
            private val collector: FlowCollector<Boolean>,
            private val viewModel: IconsRemotePreviewViewModel
        ) : FlowCollector<IconModel?> {
            override suspend fun emit(value: IconModel?) {
                val hasIcons = if (value == null) {
                    false
                } else {
                    viewModel.iconRepository.prepareIcon(value).isNotEmpty()
                }
                collector.emit(hasIcons)
            }
        }
    }

    /**
     * Builds the view model with the default API and preferences. The unchecked cast holds only
     * when modelClass is IconsRemotePreviewViewModel or a supertype of it.
     */
    class ViewModelFactory(
        private val appContext: Context,
        private val packId: Int
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return IconsRemotePreviewViewModel(
                appContext,
                packId
            ) as T
        }
    }

    companion object
}
