/*
 * Holds the state of a theme's apply screen, where the user can unlock and apply the icon pack,
 * the wallpaper and each widget. The constructor computes each part's button state, either LOCK or
 * NOT_APPLY, from the stored unlock ids, then tells the tracker which tab is selected. Unlock
 * calls store the part's id, set the button to NOT_APPLY and tell the tracker. Apply calls start a
 * coroutine that does the work, shows APPLYING and then APPLIED, or shows a toast and reverts
 * through an ApplyErrorHandler if the work fails. When the ViewModel is cleared, each part's final
 * state goes to the tracker as a short label.
 */
package com.lanrivio.ralvetra.theme_pack.apply

import ads.provider.AppConfig
import app.analytics4.EventFactory
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import com.lanrivio.ralvetra.theme_pack.data.model.isPro
import com.pritebex.fastlauncher.R.string as CommonStrings
import app.config2.ThemeAdsPrefs
import app.config2.ThemeConfig
import counter.ApplyCounter
import app.icon.model.IconModel
import app.widget3.WidgetPacker
import app.iconpreview2.PreviewViewModel
import app.widget2.ThemeWidgetRepository
import com.pritebex.fastlauncher.R.string as AppStrings
import app.widget.response.WidgetResponse
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThemeApplyViewModel(
    appContext: Context,
    val theme: ThemeResponse?,
    private val adsPreferences: ThemeAdsPrefs = ThemeAdsPrefs(appContext),
    private val widgetRepository: ThemeWidgetRepository = ThemeWidgetRepository.getOrCreate(appContext),
    initialTab: String? = null,
) : PreviewViewModel(appContext) {

    companion object

    /**
     * Parts can start locked only when the theme is pro and reward themes are not disabled. When
     * this is false, every part starts as NOT_APPLY, whatever the stored unlock ids say.
     */
    private val adsRequired = theme.isPro()
            && !AppConfig.getInstance().isRewardThemeDisabled

    /** Cờ cho [claimFirstRun]. */
    private var consumed = false

    /**
     * This is null when there is no theme. Every tracker call goes through `applier?.`, so in that
     * case the tracker is never called.
     */
    private val applier = theme?.let { ThemeApplyTracker(appContext, it, initialTab) }

    /** `true` khi user đã unlock ít nhất một part. */
    var applied = false
        /**
         * Any successful unlock sets this to true, and nothing in this class sets it back to
         * false.
         */
        private set

    /** Trả về `true` chỉ ở lần gọi đầu tiên. */
    fun claimFirstRun(): Boolean {
        if (consumed) return false
        consumed = true
        return true
    }

    /** Map `ApplyTab` (VM) → `ApplyPart` (tracker). */
    private fun ApplyTab.toApplierTab(): ThemeApplyTracker.ApplyPart = when (this) {
        ApplyTab.ICON -> ThemeApplyTracker.ApplyPart.ICON
        ApplyTab.WIDGET -> ThemeApplyTracker.ApplyPart.WIDGET
        ApplyTab.WALLPAPER -> ThemeApplyTracker.ApplyPart.WALLPAPER
    }

    /**
     * Always starts on ICON. The constructor's initialTab goes only to the tracker and never
     * changes this flow.
     */
    private val _selectedTab = MutableStateFlow(ApplyTab.ICON)
    val selectedTab: StateFlow<ApplyTab> = _selectedTab.asStateFlow()

    /**
     * Stays IDLE when the theme has no icon pack, because initIconState returns before it changes
     * the state.
     */
    private val _iconButtonState = MutableStateFlow(
        ButtonState(
            ApplyState.IDLE,
            CommonStrings.idle
        )
    )
    val iconButtonStateFlow: StateFlow<ButtonState> = _iconButtonState.asStateFlow()

    private val _wallpaperButtonState = MutableStateFlow(
        ButtonState(
            ApplyState.IDLE,
            CommonStrings.idle
        )
    )
    val wallpaperButtonStateFlow: StateFlow<ButtonState> = _wallpaperButtonState.asStateFlow()

    /**
     * Stays empty when the theme has no widgets list.
     */
    private val _widgetItems = MutableStateFlow<List<WidgetApplyItem>>(emptyList())
    val widgetItemsFlow: StateFlow<List<WidgetApplyItem>> = _widgetItems.asStateFlow()

    private val _iconLoading = MutableStateFlow(false)
    val iconLoadingFlow: StateFlow<Boolean> = _iconLoading.asStateFlow()

    private val _wallpaperLoading = MutableStateFlow(false)
    val wallpaperLoadingFlow: StateFlow<Boolean> = _wallpaperLoading.asStateFlow()

    /**
     * All button states are set before the tracker hears about the first selected part, so the
     * tracker's first call comes after the UI state is ready.
     */
    init {
        initIconState()
        loadWidgetItems()
        initWallpaperState()
        applier?.selectPart(_selectedTab.value.toApplierTab())
    }

    private fun initIconState() {
        val iconPack = theme?.iconPack ?: return
        // A missing pack id is looked up as 0 in the stored unlock ids.
        val isApplied = if (adsRequired) adsPreferences.isIconApplied(iconPack.id ?: 0) else true
        _iconButtonState.value = ButtonState(
            if (isApplied) ApplyState.NOT_APPLY else ApplyState.LOCK,
            AppStrings.iconApply
        )
        // The icon model loads in the background. If it fails, IconInitErrorHandler only logs the
        // error, and the button keeps the state set above.
        viewModelScope.launch(IconInitErrorHandler()) {
            val iconModel = withContext(Dispatchers.IO) { iconPack.toIconModel() }
            iconModelState.value = iconModel
        }
    }

    private fun initWallpaperState() {
        val wallpaper = theme?.wallpaper ?: return
        val url = wallpaper.url ?: return
        // A null or empty wallpaper URL leaves the wallpaper button IDLE.
        if (url.isEmpty()) return
        val isApplied =
            if (adsRequired) adsPreferences.isWallpaperApplied(wallpaper.id ?: 0) else true
        _wallpaperButtonState.value = ButtonState(
            if (isApplied) ApplyState.NOT_APPLY else ApplyState.LOCK,
            AppStrings.wallpaperApply
        )
    }

    private fun loadWidgetItems() {
        val widgets = theme?.widgets ?: return
        // Drops null entries and any widget whose id is null or not positive. For example, ids [3,
        // null, 0, 5] keep only 3 and 5.
        val validWidgets = widgets.filterNotNull().filter { (it.id ?: 0) > 0 }
        val anchorCells = validWidgets.map { it.resolveWidgetSize() }
        // The order of the items comes from the packer's placements, and each item's lock state is
        // looked up by the placement's id.
        val placements = WidgetPacker.packWidgets(6, anchorCells)
        _widgetItems.value = placements.map { placement ->
            val widget = placement.widget
            val isApplied =
                if (adsRequired) adsPreferences.isWidgetApplied(placement.id) else true
            WidgetApplyItem(
                widget = widget,
                viewType = placement.type,
                applyState = if (isApplied) ApplyState.NOT_APPLY else ApplyState.LOCK,
            )
        }
    }

    fun selectTab(tab: ApplyTab) {
        // Choosing the tab that is already selected does nothing, so the tracker is not told about
        // the same part twice.
        if (_selectedTab.value == tab) return
        _selectedTab.value = tab
        applier?.selectPart(tab.toApplierTab())
    }

    /** Báo tracker bắt đầu apply part. */
    fun requestApply(tab: ApplyTab, widgetId: Int? = null) {
        applier?.startPart(tab.toApplierTab(), widgetId)
    }

    /** Cập nhật trạng thái part trong tracker, không đổi state UI. */
    fun setTabState(tab: ApplyTab, widgetId: Int? = null) {
        applier?.setPartState(tab.toApplierTab(), widgetId)
    }

    /** Báo tracker part còn khóa, không đổi state UI. */
    fun setTabLocked(tab: ApplyTab, widgetId: Int? = null) {
        // Calls the same lockPart as the unlock methods, but passes false where they pass true.
        applier?.lockPart(tab.toApplierTab(), false, widgetId)
    }

    // ── Unlock * unified ─────────────────────────────────────────────────
    fun unlockIcon() = unlockIconPack()

    /**
     * Does not check adsRequired. It always marks the icon as unlocked and stores its id only when
     * the id is not null.
     */
    fun unlockIconPack() {
        val iconPack = theme?.iconPack ?: return
        applied = true
        iconPack.id?.let { adsPreferences.addIconId(it) }
        _iconButtonState.value = ButtonState(ApplyState.NOT_APPLY, AppStrings.iconApply)
        applier?.lockPart(ThemeApplyTracker.ApplyPart.ICON, true)
    }

    fun unlockWallpaper() {
        val wallpaper = theme?.wallpaper ?: return
        applied = true
        wallpaper.id?.let { adsPreferences.addWallpaperId(it) }
        _wallpaperButtonState.value = ButtonState(ApplyState.NOT_APPLY, AppStrings.wallpaperApply)
        applier?.lockPart(ThemeApplyTracker.ApplyPart.WALLPAPER, true)
    }

    fun unlockWidget(widgetId: Int) {
        // An id that is not in the current widget items is ignored, and nothing is stored.
        if (_widgetItems.value.none { it.widgetId == widgetId }) return
        applied = true
        adsPreferences.addWidgetId(widgetId)
        setWidgetApplyState(widgetId, ApplyState.NOT_APPLY)
        applier?.lockPart(ThemeApplyTracker.ApplyPart.WIDGET, true, widgetId)
    }

    // ── Apply * unified ──────────────────────────────────────────────────
    fun applyIcon() {
        val iconPack = theme?.iconPack ?: return
        // The handler reverts the button only when the work fails. invokeOnCompletion runs on
        // success, failure and cancellation, so the loading flag is always cleared.
        viewModelScope.launch(newErrorHandler("applyIcon") { revertIconState() }) {
            _iconLoading.value = true
            _iconButtonState.value = ButtonState(ApplyState.APPLYING, AppStrings.applying)
            // id is reset to 0, so the id used below always comes from getIconById or
            // saveAndGetId, never from the loaded model.
            val iconModel = withContext(Dispatchers.IO) { iconPack.toIconModel().copy(id = 0) }
            val packUrl = iconModel.iconZipUrl
            // A download happens only when the model has a zip URL. If the download returns false,
            // the apply fails with iconApplyFailed.
            if (!packUrl.isNullOrEmpty()) {
                val downloaded =
                    withContext(Dispatchers.IO) { downloadIconPack(appContext, packUrl) }
                if (!downloaded) throw ApplyException(AppStrings.iconApplyFailed)
            }
            // A pack already stored under this serverId is reused. Otherwise a new row is saved,
            // and its returned Long id is converted to Int. For example, no stored row and a save
            // that returns 12 give localId 12, while a save that returns 0 makes the apply fail.
            val existingLocal = iconRepository.getIconById(iconModel.serverId)
            val localId = existingLocal?.id ?: iconRepository.saveAndGetId(iconModel).toInt()
            if (localId <= 0) throw ApplyException(AppStrings.iconApplyFailed)
            // When an existing row is reused, it is saved again with the current time as
            // updatedTime. The localId found above does not change.
            if (existingLocal != null) {
                iconRepository.saveAndGetId(existingLocal.copy(updatedTime = System.currentTimeMillis()))
            }
            iconRepository.setDefaultIconPack(localId, false)
            EventFactory.impressionEvent().name("set_icon_success").send(appContext)
            trackApplyEvent(ApplyCounter.ApplyType.ICON, iconPack.id)
            Toast.makeText(appContext, AppStrings.iconApplySuccess, Toast.LENGTH_SHORT).show()
            _iconButtonState.value = ButtonState(ApplyState.APPLIED, AppStrings.iconApplied)
            dispatchApplied(ThemeApplyTracker.ApplyPart.ICON)
        }.invokeOnCompletion { onIconApplyError(it) }
    }

    /** Đưa state icon về NOT_APPLY khi apply lỗi. */
    private fun revertIconState() {
        _iconButtonState.value = ButtonState(ApplyState.NOT_APPLY, AppStrings.iconApply)
        applier?.finishPart(ThemeApplyTracker.ApplyPart.ICON, false)
    }

    private fun onIconApplyError(e: Throwable?) {
        _iconLoading.value = false
    }

    fun applyWallpaper() {
        val wallpaper = theme?.wallpaper ?: return
        viewModelScope.launch(newErrorHandler("applyWallpaper") { revertWallpaperState() }) {
            _iconLoading.value = true
            _wallpaperButtonState.value = ButtonState(ApplyState.APPLYING, AppStrings.applying)
            val result = withContext(Dispatchers.IO) {
                val contentResolver = appContext.contentResolver
                val uri =
                    Uri.parse("content://${ThemeConfig.getAuthority()}.theme.provider/wallpaper_pack")
                val contentValues = ContentValues().apply { put("path", wallpaper.url) }
                contentResolver.insert(uri, contentValues)
            }
            // Counts as success only when the provider returns a URI whose last path segment is
            // "success". A null result or any other segment throws ApplyException, which goes to
            // the error handler.
            if (result?.lastPathSegment == "success") {
                EventFactory.impressionEvent().name("set_wallpaper_success").send(appContext)
                trackApplyEvent(ApplyCounter.ApplyType.WALLPAPER, wallpaper.id)
                _wallpaperButtonState.value = ButtonState(ApplyState.APPLIED, AppStrings.wallpaperApplied)
                dispatchApplied(ThemeApplyTracker.ApplyPart.WALLPAPER)
                // Set to true only after a successful apply. It stays true until
                // clearWallpaperLoading is called.
                _wallpaperLoading.value = true
            } else throw ApplyException(AppStrings.applyFailed)
        }.invokeOnCompletion { onWallpaperApplyError(it) }
    }

    private fun revertWallpaperState() {
        _wallpaperButtonState.value = ButtonState(ApplyState.NOT_APPLY, AppStrings.wallpaperApply)
        applier?.finishPart(ThemeApplyTracker.ApplyPart.WALLPAPER, false)
    }

    private fun onWallpaperApplyError(e: Throwable?) {
        _iconLoading.value = false
    }

    fun applyWidget(widgetId: Int) {
        // An id that is not in the current widget items returns without starting a coroutine.
        val item = _widgetItems.value.find { it.widgetId == widgetId } ?: return
        viewModelScope.launch(newErrorHandler("applyWidget: $widgetId") {
            revertWidgetState(widgetId)
        }) {
            _iconLoading.value = true
            setWidgetApplyState(widgetId, ApplyState.APPLYING)
            val resId = widgetRepository.insertThemeWidget(item.widget.toModel())
            // A null or non-positive row id from the repository counts as failure. For example,
            // null is treated as 0, which is not greater than 0.
            if ((resId ?: 0) > 0) {
                EventFactory.impressionEvent().name("set_widget_success").send(appContext)
                trackApplyEvent(ApplyCounter.ApplyType.WIDGET, widgetId)
                setWidgetApplyState(widgetId, ApplyState.APPLIED)
                dispatchApplied(ThemeApplyTracker.ApplyPart.WIDGET, widgetId = widgetId)
            } else throw ApplyException(AppStrings.applyFailed)
        }.invokeOnCompletion { onWidgetApplyError(it) }
    }

    private fun revertWidgetState(widgetId: Int) {
        setWidgetApplyState(widgetId, ApplyState.NOT_APPLY)
        applier?.finishPart(ThemeApplyTracker.ApplyPart.WIDGET, false, widgetId)
    }

    private fun onWidgetApplyError(e: Throwable?) {
        _iconLoading.value = false
    }

    /** Báo tracker part đã apply thành công. */
    private fun dispatchApplied(part: ThemeApplyTracker.ApplyPart, widgetId: Int? = null) {
        applier?.finishPart(part, true, widgetId)
    }

    /**
     * Only this method resets the flag that a successful applyWallpaper sets.
     */
    fun clearWallpaperLoading() {
        _wallpaperLoading.value = false
    }

    // ── Helpers ──────────────────────────────────────────────────────────
    private fun setWidgetApplyState(widgetId: Int, state: ApplyState) {
        // Builds a new list, so the StateFlow emits the change. Every item with a matching
        // widgetId is updated, and the rest are kept as they are.
        _widgetItems.value =
            _widgetItems.value.map { if (it.widgetId == widgetId) it.copy(applyState = state) else it }
    }

    private fun newErrorHandler(tag: String, onError: () -> Unit): CoroutineExceptionHandler =
        ApplyErrorHandler(tag, this, onError)

    /**
     * Error handler for the apply coroutines. It logs the error, shows a toast and runs the
     * caller's revert step.
     */
    private class ApplyErrorHandler(
        private val tag: String,
        private val vm: ThemeApplyViewModel,
        private val onError: () -> Unit,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Cancellation causes no toast and no revert, so the button keeps whatever state it
            // had.
            if (exception is CancellationException) return
            Log.e("ThemeApplyViewModel", tag, exception)
            // An ApplyException gives its own string resource for the message. Any other exception
            // uses the generic applyFailed text.
            val errorMessage = if (exception is ApplyException) exception.errorCode else AppStrings.applyFailed
            Toast.makeText(vm.appContext, errorMessage, Toast.LENGTH_SHORT).show()
            onError()
        }
    }

    /**
     * Used only when the icon model loads in the constructor. It logs the error and does nothing
     * else.
     */
    private class IconInitErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("ThemeApplyViewModel", "initIcon: ", exception)
        }
    }

    /**
     * errorCode is a string resource id, which the error handler passes to Toast.
     */
    class ApplyException(val errorCode: Int) : Exception()

    /**
     * Makes sure the THEME count is made at most once for each ViewModel instance, no matter how
     * many parts are applied.
     */
    private var themeReported = false

    private fun trackApplyEvent(type: ApplyCounter.ApplyType, id: Int?) {
        ApplyCounter.countApply(type, id)
        // Lần apply đầu tiên còn đếm thêm cho cả theme.
        if (!themeReported) {
            themeReported = true
            ApplyCounter.countApply(ApplyCounter.ApplyType.THEME, theme?.id)
        }
    }

    /** Trạng thái nút Apply/Unlock. */
    enum class ApplyState { IDLE, LOCK, NOT_APPLY, APPLYING, APPLIED }
    enum class ApplyTab { ICON, WIDGET, WALLPAPER }

    data class ButtonState(val state: ApplyState, val textRes: Int)
    data class WidgetApplyItem(
        val widget: WidgetResponse,
        val viewType: Int,
        val applyState: ApplyState,
    ) {
        /**
         * A widget with no id has widgetId 0.
         */
        val widgetId: Int get() = widget.id ?: 0
    }

    /** URL hình nền của theme, null nếu không có. */
    fun getWallpaperUrl(): String? = theme?.wallpaper?.url

    /**
     * Returns an empty list unless the selected model has both a zip name and a zip URL.
     */
    override suspend fun loadIcons(selected: IconModel, page: Int): List<android.graphics.Bitmap> {
        val packName = selected.iconZipName
        val packUrl = selected.iconZipUrl
        if (packName.isNullOrEmpty() || packUrl.isNullOrEmpty()) return emptyList()
        // Ưu tiên query theo pack; rỗng thì fallback query theo pack + url.
        val byPack = iconRepository.queryIcons(packName, page)
        if (byPack.isNotEmpty()) return byPack
        return iconRepository.queryIconsByPack(packName, packUrl, page)
    }

    /**
     * Button states are reported while the flows still hold their final values, before the parent
     * class runs its own cleanup.
     */
    override fun onCleared() {
        pushButtonStates()
        super.onCleared()
    }

    /**
     * Maps a button state to the label the tracker receives. IDLE gives null, and APPLYING counts
     * the same as APPLIED.
     */
    private fun stateLabel(state: ApplyState): String? = when (state) {
        ApplyState.IDLE -> null
        ApplyState.LOCK -> "lock"
        ApplyState.NOT_APPLY -> "unlock"
        ApplyState.APPLYING, ApplyState.APPLIED -> "apply"
    }

    private fun pushButtonStates() {
        // An item's label is null when its state is IDLE.
        val statuses = _widgetItems.value.map { item -> stateLabel(item.applyState) }
        // The widget value is the highest-ranked label found among the items. For example,
        // statuses [lock, unlock] give "unlock", and an empty list gives null.
        applier?.reportApplyEnd(
            stateLabel(_iconButtonState.value.state),
            stateLabel(_wallpaperButtonState.value.state),
            // Ưu tiên apply > unlock > lock.
            listOf("apply", "unlock", "lock").firstOrNull { it in statuses },
        )
    }

    class ViewModelFactory(
        private val appContext: Context,
        private val theme: ThemeResponse?,
        private val initialTab: String?,
    ) : ViewModelProvider.Factory {
        /**
         * Always builds a ThemeApplyViewModel, whatever modelClass asks for, and uses the default
         * prefs and widget repository. The cast is not checked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ThemeApplyViewModel(appContext, theme, initialTab = initialTab) as T
    }
}
