/*
 * Gives subclasses a one-argument stateIn bound to viewModelScope, keeping upstream running 5
 * minutes (300000 ms) after the last collector leaves, so quick re-subscribers avoid a restart.
 */
package app.theme2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlin.time.Duration.Companion.minutes

open class StateInViewModel : ViewModel() {

    protected fun <T> Flow<T>.stateIn(initialValue: T) = stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5.minutes.inWholeMilliseconds),
        initialValue
    )

}
