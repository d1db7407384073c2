/*
 * Holds one timer, looked up by timerId, as a StateFlow and saves edits to its label or sound. The
 * flow starts with a placeholder whose id is 0 until loadTimer's coroutine replaces it with the
 * repository's result, which may be null. Each edit copies the current value, saves it, publishes
 * it, and sends startTimer again when the timer is running.
 */
package app.ui.timerviewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.clock.util.getRingtoneTitle
import app.timer.TimerRepository
import app.timer.intent.TimerIntents
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TimerViewModel(
    val repository: TimerRepository,
    val timerId: Int
) : ViewModel() {

    /**
     * Placeholder with id 0. Both update methods treat id 0 as not yet loaded and return without
     * saving.
     */
    private val _timerState = MutableStateFlow<Timer?>(
        Timer(0, 0, TimerState.Idle, false, "", "", "", 0L, "", false)
    )
    val timerState: StateFlow<Timer?> = _timerState
    var isActive: Boolean = true

    init {
        loadTimer()
    }

    fun loadTimer() {
        viewModelScope.launch {
            val timer = repository.getTimer(timerId)
            _timerState.value = timer
        }
    }

    fun updateLabel(newLabel: String) {
        // Does nothing while the state is null or the placeholder. The copy is taken from the
        // value at call time.
        val timer = _timerState.value?.takeIf { it.id != 0 } ?: return
        val updatedTimer = timer.copy(label = newLabel)
        viewModelScope.launch {
            repository.saveTimer(updatedTimer)
            _timerState.value = updatedTimer
            // Only a running timer gets startTimer sent after the save; timers in any other state
            // are just stored and published.
            if (updatedTimer.state is TimerState.Running) {
                TimerIntents.startTimer(repository.context, updatedTimer.id)
            }
        }
    }

    /**
     * A null uri is ignored. Both imageUri and ringtoneTitle come from the same uri, and
     * like updateLabel, startTimer is sent only for a running timer.
     */
    fun updateImage(uri: Uri?) {
        if (uri == null) return
        val timer = _timerState.value?.takeIf { it.id != 0 } ?: return
        // Both soundUri and soundTitle come from the same uri. The title lookup runs on the
        // calling thread, before the coroutine starts.
        val updatedTimer = timer.copy(
            soundUri = uri.toString(),
            soundTitle = repository.context.getRingtoneTitle(uri)
        )
        viewModelScope.launch {
            repository.saveTimer(updatedTimer)
            _timerState.value = updatedTimer
            if (updatedTimer.state is TimerState.Running) {
                TimerIntents.startTimer(repository.context, updatedTimer.id)
            }
        }
    }

    class TimerViewModelFactory(
        private val context: Context,
        private val timerId: Int
    ) : ViewModelProvider.Factory {
        /**
         * Returns a TimerViewModel for the stored timerId, whatever modelClass is asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TimerViewModel(
                TimerRepository.getInstance(context),
                timerId
            ) as T
        }
    }
}
