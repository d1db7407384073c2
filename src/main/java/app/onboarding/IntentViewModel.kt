/*
 * Holds the shared state for an onboarding host as read-only StateFlows: whether something is
 * visible, an active flag, a callback that edits an Intent, and a result flag. Pages change
 * visibility, the callback and the result through the setters.
 */
package app.onboarding

import android.content.Intent
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class IntentViewModel : ViewModel() {

    private fun ignoreIntent(intent: Intent) {

    }

    private val _visibleState = MutableStateFlow(false)
    private val _activeState = MutableStateFlow(true)
    /**
     * The starting updater is the empty ignoreIntent, so a collector can call the current value
     * before any page has registered its own; setIntentUpdater replaces it.
     */
    private val _intentUpdaterState = MutableStateFlow<(Intent) -> Unit>(::ignoreIntent)
    private val _resultState = MutableStateFlow(false)

    val visibleState = _visibleState.asStateFlow()
    val activeState = _activeState.asStateFlow()
    val intentUpdaterState = _intentUpdaterState.asStateFlow()
    val resultState = _resultState.asStateFlow()

    fun setVisible(visible: Boolean) {
        _visibleState.value = visible
    }

    fun setIntentUpdater(updater: (Intent) -> Unit) {
        _intentUpdaterState.value = updater
    }

    /**
     * StateFlow skips values equal to the current one, so calling setResult(true) twice emits only
     * once.
     */
    fun setResult(result: Boolean) {
        _resultState.value = result
    }
}
