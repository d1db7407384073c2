/*
 * Keeps the launcher app list and the selected icon model as state flows and combines them into
 * previewState, which emits preview states in stages on the IO dispatcher. The init block fills
 * the app list from the loader, and loadIconPack sets the model, which moves the preview from
 * stored pack icons to rendered or queried icons. saveIconPack stores a model off the main thread
 * and reports the outcome through status, which callers reset with resetStatus. Subclasses reach
 * the private flows through protected read-only and mutable views of the same instances.
 */
package app.iconpreview2

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config2.renderAllIcons
import app.icon.model.IconModel
import app.iconpreview.LauncherActivityLoader
import app.iconpreview.PreviewStatus
import com.lanrivio.ralvetra.icon_studio.data.IconRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * 图标预览ViewModel
 */
open class PreviewViewModel(
    protected val appContext: Context,
    protected val repository: LauncherActivityLoader = LauncherActivityLoader.getInstance(appContext),
    protected val iconRepository: IconRepository = IconRepository.getIconRepository(appContext)
) : ViewModel() {

    // 应用列表
    private val infos = MutableStateFlow<List<LauncherActivityInfo>>(emptyList())
    protected val infosFlow: StateFlow<List<LauncherActivityInfo>> get() = infos
    /**
     * Both getters return the same underlying flow, so a write through infosState is seen by
     * previewState.
     */
    protected val infosState: MutableStateFlow<List<LauncherActivityInfo>> get() = infos

    // 是否已启动过渲染
    protected var started = false

    // 是否正在加载预览
    val loading = MutableStateFlow(false)

    // 图标模型：非空时触发 infos × iconModel → 预览流的变换
    private val iconModel = MutableStateFlow<IconModel?>(null)
    val iconModelFlow: StateFlow<IconModel?> get() = iconModel
    protected val iconModelState get() = iconModel

    /**
     * 主预览流：iconModel 或 infos 变更时自动触发
     * previewState = combine(infos, iconModel).flatMapLatest { ... }
     */
    val previewState: Flow<PreviewState> = combine(
        infosFlow,
        iconModelFlow
    ) { infos, iconModel -> infos to iconModel }
        .flatMapLatest { (infos, iconModel) ->
            when {
                // With both inputs present, a state without bitmaps is emitted first so the list
                // can show at once, then the bitmaps follow; loading is set true before the first
                // emit and false after the last.
                iconModel != null && infos.isNotEmpty() -> flow {
                    loading.value = true
                    // 先发送不含 Bitmap 的预览，再加载已生成的图标
                    if (!iconModel.iconZipUrl.isNullOrEmpty() && !iconModel.iconZipName.isNullOrEmpty()) {
                        emit(PreviewState(iconModel = iconModel, infos = infos))
                        val bitmaps = loadIcons(iconModel, 0)
                        emit(PreviewState(iconModel, infos, bitmaps))
                    } else {
                        emit(PreviewState(iconModel = iconModel, infos = infos))
                        // Only the first 24 apps are rendered at first so a partial grid appears
                        // early; with 30 apps, 24 bitmaps are emitted, then takeLast(6) renders
                        // the rest and a list of 30 in infos order is emitted.
                        val bitmaps = renderAllIcons(iconModel, appContext, infos.take(24))
                        emit(PreviewState(iconModel = iconModel, infos = infos, bitmaps = bitmaps))
                        if (infos.size > 24) {
                            val all = ArrayList<Bitmap>()
                            all.addAll(bitmaps)
                            all.addAll(renderAllIcons(iconModel, appContext, infos.takeLast(infos.size - 24)))
                            emit(PreviewState(iconModel = iconModel, infos = infos, bitmaps = all))
                        }
                    }
                    loading.value = false
                }
                // An empty flow emits nothing, so previewState keeps its last value until the app
                // list arrives and combine runs again.
                iconModel != null -> {
                    // 有模型但 infos 尚未加载，等待 infos flow 更新后再处理
                    emptyFlow()
                }
                else -> flowOf(PreviewState(infos = infos, bitmaps = iconRepository.getPackIcon(0)))
            }
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Eagerly, PreviewState())

    // 错误状态
    private val status = MutableStateFlow(PreviewStatus.IDLE)
    val statusFlow: StateFlow<PreviewStatus> get() = status
    protected val statusState: MutableStateFlow<PreviewStatus> get() = status

    // 错误信息
    private val mutableError = MutableStateFlow<Int?>(null)
    val error: StateFlow<Int?> get() = mutableError
    protected val errorState: MutableStateFlow<Int?> get() = mutableError

    /** Shows the stored pack [packId]. */
    open fun loadIconPack(packId: Int) {
        // Assigning the fetched model makes previewState recompute; a null result selects the
        // pack-0 branch.
        viewModelScope.launch { iconModel.value = iconRepository.getIconModelById(packId) }
    }

    /** Stores [iconModel]; with [isDefault] it also becomes the launcher's pack ([makeCurrent]: with its wallpaper). */
    open fun saveIconPack(isDefault: Boolean, makeCurrent: Boolean, iconModel: IconModel?) {
        // A null model returns without changing status.
        if (iconModel == null) return
        viewModelScope.launch(Dispatchers.IO) {
            // An id of zero or less counts as a failed save, so the default pack is only set for a
            // positive id.
            val id = iconRepository.saveAndGetId(iconModel).toInt()
            if (isDefault && id > 0) iconRepository.setDefaultIconPack(id, makeCurrent)
            // For example, id 5 with isDefault true gives SUCCESS_SAVE_AND_APPLY, and id 0 gives
            // FAILED whatever the flags are.
            status.value = when {
                id <= 0 -> PreviewStatus.FAILED
                isDefault -> PreviewStatus.SUCCESS_SAVE_AND_APPLY
                else -> PreviewStatus.SUCCESS_SAVE
            }
        }
    }

    init {
        // 初始化加载应用列表
        viewModelScope.launch {
            infosState.value = repository.loadActivities()
        }
    }

    /**
     * 按图标模型加载已生成的图标bitmap（子类可覆盖）
     */
    open suspend fun loadIcons(iconModel: IconModel, index: Int): List<Bitmap> {
        // A null zip name yields an empty list, so the second emission carries no bitmaps.
        return iconModel.iconZipName?.let { iconRepository.queryIcons(it, index) } ?: emptyList()
    }

    /**
     * 清除错误
     */
    fun clearError() {
        // Subclasses can set an error through errorState; this resets it to null.
        mutableError.value = null
    }

    /**
     * 重置状态
     */
    fun resetStatus() {
        status.value = PreviewStatus.IDLE
    }

    /**
     * 工厂类，用于创建带参数的ViewModel
     */
    class Factory(private val appContext: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and a base PreviewViewModel with the default loader and
            // repository is always returned.
            return PreviewViewModel(appContext) as T
        }
    }
}
