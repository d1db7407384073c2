package favorite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.lanrivio.ralvetra.theme_pack.data.model.MyBannerItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeFavoriteType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

/** The favourites ("my banner") lists: which kind is shown, and the paged items of that kind. */
abstract class FavoriteViewModel(type: ThemeFavoriteType) : ViewModel() {
    private val favoriteType = MutableStateFlow(type)

    /** What the next paging source waits before loading: 0 after a success, 300 or 500 ms after a failure. */
    var delayMillis: Long = 0L
        private set

    abstract val state: StateFlow<PagingData<MyBannerItem>>

    fun favoriteTypeFlow(): StateFlow<ThemeFavoriteType> = favoriteType.asStateFlow()

    /** Shows the favourites of [type]. */
    fun incubate(type: ThemeFavoriteType) {
        favoriteType.value = type
    }

    fun onItemChanged(delay: Long) {
        delayMillis = delay
    }

    protected fun <T> Flow<T>.stateIn(initial: T): StateFlow<T> =
        stateIn(viewModelScope, SharingStarted.Eagerly, initial)
}
