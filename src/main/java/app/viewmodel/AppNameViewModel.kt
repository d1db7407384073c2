/*
 * Loads the launchable activities of the current user once, on the IO dispatcher, when the
 * ViewModel is created. Each activity is paired with its cached icon config, and the sorted list
 * is published through appList. loadingState starts true and turns false right after the list is
 * set, so observers can show progress until then. The selected fields are plain vars that screens
 * set to carry the row being edited.
 */
package app.viewmodel

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.os.Process
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appname.AppIconItem
import app.iconconfig.IconConfigRepository
import com.android.launcher3.IconProvider
import com.android.launcher3.LauncherAppState
import com.android.launcher3.compat.LauncherAppsCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The app list of the rename screens (one row per launchable activity, with its saved name) and
 * the row being renamed, shared by the list and the edit fragment.
 */
class AppNameViewModel(context: Context) : ViewModel() {

    /**
     * Obtained from the getInstance singleton; its device profile supplies the icon DPI used in
     * the loader below.
     */
    val launcherApp: LauncherAppState = LauncherAppState.getInstance(context)

    private val _appList = MutableStateFlow<List<AppIconItem>>(emptyList())
    val appList: StateFlow<List<AppIconItem>> = _appList

    private val _loadingState = MutableStateFlow(true)
    val loadingState: StateFlow<Boolean> = _loadingState

    /** Index of the row opened for editing, -1 when none. */
    var selectedIndex = -1
    var selectedItem: AppIconItem? = null
    var selectedActivityInfo: LauncherActivityInfo? = null

    init {
        // Runs once, off the main thread; nothing in this class reloads the list afterwards.
        viewModelScope.launch(Dispatchers.IO) {
            val repository = IconConfigRepository.getInstance(context)
            val iconProvider = IconProvider.getInstance(context)
            val iconDpi = launcherApp.invariantDeviceProfile.fillResIconDpi
            val items = LauncherAppsCompat.getInstance(context)
                .getActivityList(null, Process.myUserHandle())
                .map { info ->
                    val config = repository.findCachedConfig(info.componentName)
                    // A saved bitmap icon wins and is wrapped as a BitmapDrawable. Without one,
                    // the icon provider supplies the default icon at fillResIconDpi, and the
                    // fourth argument (icon == null) records that the default was used. The third
                    // argument is the saved name, or null.
                    val icon = config?.icon
                    AppIconItem(
                        info,
                        if (icon != null) android.graphics.drawable.BitmapDrawable(context.resources, icon)
                        else iconProvider.getIcon(info, iconDpi),
                        config?.title,
                        icon == null,
                    )
                }
                .sortedBy { it.appInfo.label.toString().lowercase() }
            _appList.value = items
            // Set after the list, so an observer that sees false already finds the full list in
            // appList.
            _loadingState.value = false
        }
    }
}
