/*
 * Builds a timer list that always starts with the setup item, followed by a title and one entry
 * per stored Recent timer when any exist. Running and paused timers are not listed. It reuses the
 * parent's repository, list flow and markRecent.
 */
package app.ui.timerviewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.timer.TimerRepository
import app.timer.ui.TimerListItem
import com.lanrivio.clockios.lib.timer.models.TimerState
import kotlinx.coroutines.launch

class TimerListViewModel(
    repository: TimerRepository
) : BaseTimerListViewModel(repository) {

    /**
     * The parent's init already calls this overridden loadTimers, so construction launches two
     * loads, and whichever finishes last sets the list.
     */
    init {
        loadTimers()
    }

    override fun loadTimers() {
        viewModelScope.launch {
            val allTimers = repository.getAllTimers()
            val listItems = mutableListOf<TimerListItem>()
            listItems.add(TimerListItem.TimerSetupItem)

            val recentTimers = allTimers.filter { it.state is TimerState.Recent }
            if (recentTimers.isNotEmpty()) {
                listItems.addAll(
                    listOf(TimerListItem.RecentTitleItem)
                            + recentTimers.map { TimerListItem.RecentTimerItem(it) }
                )
            }
            _timerList.value = listItems
        }
    }

    class TimerListViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TimerListViewModel(
                TimerRepository.getInstance(context)
            ) as T
        }
    }
}
