package app.iconchange.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.apps.model.AppItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import launcher.icons.AppIconRepository

/**
 * The change-icon screens' shared state: the app list (loaded once), the app being edited, and the
 * row to refresh once its icon changed.
 */
class ChangeIconViewModel(private val repository: AppIconRepository) : ViewModel() {

    enum class State { CHANGED }

    private val _icons = MutableStateFlow<List<AppItem>>(emptyList())
    val icons: StateFlow<List<AppItem>> = _icons

    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /** Set to CHANGED by the edit screen after it saved or reset an icon. */
    val changeState = MutableStateFlow<State?>(null)
    val state: StateFlow<State?> get() = changeState

    var changedPosition: Int? = null
        private set

    private var selectedItem: AppItem? = null

    init {
        viewModelScope.launch {
            try {
                _icons.value = repository.loadAppIcons()
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _loading.value = false
            }
        }
    }

    fun setChangedPosition(position: Int?) {
        changedPosition = position
    }

    fun updateSelectedIcon(item: AppItem) {
        selectedItem = item
        changeState.value = null
    }

    fun currentItem(): AppItem? = selectedItem

    class Factory(private val repository: AppIconRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ChangeIconViewModel(repository) as T
    }
}
