package app.ui.timerviewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.timer.TimerRepository
import app.timer.ui.TimerListItem
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Builds the list as a header, then running or paused timers (or a setup item if there are none),
 * then a recent title and recent timers if any exist.
 */
open class BaseTimerListViewModel(
    val repository: TimerRepository
) : ViewModel() {

    protected val _timerList: MutableStateFlow<List<TimerListItem>> =
        MutableStateFlow<List<TimerListItem>>(emptyList())
    val timerList: StateFlow<List<TimerListItem>> = _timerList

    /**
     * loadTimers is open, so a subclass override runs here, before the subclass's own init.
     */
    init {
        loadTimers()
    }

    open fun loadTimers() {
        viewModelScope.launch {
            val allTimers = repository.getAllTimers()
            val listItems = mutableListOf<TimerListItem>()
            listItems.add(TimerListItem.TimerHeaderItem)

            val runningOrPaused = allTimers.filter {
                it.state is TimerState.Running || it.state is TimerState.Paused
            }
            if (runningOrPaused.isEmpty()) {
                listItems.add(TimerListItem.TimerSetupItem)
            } else {
                listItems.addAll(runningOrPaused.map { TimerListItem.TimerItem(it) })
            }
            val recentTimers = allTimers.filter { it.state is TimerState.Recent }
            if (recentTimers.isNotEmpty()) {
                listItems.add(TimerListItem.RecentTitleItem)
                listItems.addAll(recentTimers.map { TimerListItem.RecentTimerItem(it) })
            }
            _timerList.value = listItems
        }
    }

    /**
     * Saves the timer, then adds a Recent copy unless a recent timer with the same seconds and
     * label is stored. Returns the timer carrying the id from the first save.
     */
    suspend fun markRecent(timer: Timer): Timer {
        val newId = repository.saveTimer(timer).toInt()
        // Store a recent copy only if no recent timer with the same duration and label exists
        val recentTimer = repository.getAllTimers().firstOrNull {
            it.state is TimerState.Recent &&
                    it.seconds == timer.seconds &&
                    it.label == timer.label
        }
        if (recentTimer == null) {
            repository.saveTimer(timer.copy(state = TimerState.Recent))
        }
        // This only launches a coroutine; the list updates when the reload finishes.
        loadTimers()
        return timer.copy(id = newId)
    }

    /**
     * The unchecked cast returns this type whatever modelClass is requested.
     */
    class BaseTimerListViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BaseTimerListViewModel(
                TimerRepository.getInstance(context)
            ) as T
        }
    }
}
