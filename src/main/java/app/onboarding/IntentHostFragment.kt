package app.onboarding

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

abstract class IntentHostFragment: Fragment() {

    /**
     * Scoped to the activity, so every fragment in it shares one instance.
     */
    private val viewModel : IntentViewModel by activityViewModels()

    abstract suspend fun handleResult()

    /**
     * Ignores new intents unless overridden.
     */
    open fun handleNewIntent(intent: Intent) {

    }

    /** Lets the page put its choice into the next screen's intent before it starts. */
    fun onUpdateTargetIntent(intent: Intent) = handleNewIntent(intent)
}
