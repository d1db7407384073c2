package app.ui.text

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * Lifecycle observer that clears the observed TextView's state when [Lifecycle.Event.ON_DESTROY] is triggered.
 *
 * @property textViewRef Weak reference to the observed TextView.
 */
internal class TextViewLifecycleObserver(
    private val textViewRef: WeakReference<TextView>,
) : LifecycleEventObserver {
    /**
     * Handles lifecycle event changes for the TextView owner.
     *
     * Clears the TextView and all of its internal state when [Lifecycle.Event.ON_DESTROY] is received.
     *
     */
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // All other lifecycle events are ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            // The weak reference does not keep the view alive; if it was already collected, there
            // is nothing to clear.
            textViewRef.get()?.let { textView ->
                textView.clearTextAnimation()
                TextViewStateRegistry.removeDrawable(textView)
                TextViewStateRegistry.clearAnimations(textView)
                TextViewStateRegistry.clearCallbacks(textView)
                // The view's state entry is removed last, after its drawable, animations and
                // callbacks are cleared.
                TextViewStateRegistry.states.remove(textView)
            }
        }
    }
}
