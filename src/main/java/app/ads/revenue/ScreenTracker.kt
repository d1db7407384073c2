package app.ads.revenue

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the current screen name, the open screen-name list and the timestamps used for screen and
 * background durations.
 */
object ScreenTracker {
    var screenName: String = ""
        private set
    /**
     * -1 means not recorded yet.
     */
    var startShowScreenTime: Long = -1
    var backgroundTime: Long = -1
    /** When the current screen came back to the foreground; 0 when not resumed since shown. */
    var resumeTime: Long = 0
    val screenNames: MutableList<String> = ArrayList()

    /**
     * Runs a Runnable from a DESTROYED-state block of this LifecycleOwner,
     * or when the launched job completes.
     * The Runnable will be run only once.
     *
     * @param runnable Runnable that will be executed
     */
    fun LifecycleOwner.runOnDestroy(runnable: Runnable) {
        // Shared by the lifecycle block and the completion handler so the runnable runs at most
        // once between them.
        var didRunOnce = false // Flag to track if runnable has executed
        val job = lifecycleScope.launch {
            this@runOnDestroy.repeatOnLifecycle(Lifecycle.State.DESTROYED) {
                if (!didRunOnce) {
                    didRunOnce = true
                    runnable.run()
                }
            }
        }
        // Final safeguard — in case the normal callback didn't trigger
        job.invokeOnCompletion {
            // The completion handler also fires if the job is cancelled or fails; the flag stops a
            // second run.
            if (!didRunOnce) {
                didRunOnce = true
                runnable.run()
            }
        }
    }

    /**
     * Executes a Runnable when this LifecycleOwner reaches the RESUMED state.
     *
     * @param runnable Runnable that will be executed
     * */
    fun LifecycleOwner.runWhenResumed(runnable: Runnable) {
        lifecycleScope.launch {
            // This block starts again on every entry to RESUMED, so the runnable runs once per
            // resume, not once in total.
            this@runWhenResumed.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (!lifecycleScope.isActive) {
                    Log.w("listenerOnResume", "Scope is not active, skipping runnable.")
                    return@repeatOnLifecycle
                }

                try {
                    runnable.run()
                } catch (e: CancellationException) {
                    Log.w("listenerOnResume", "Runnable cancelled: ${e.message}")
                } catch (e: Exception) {
                    // Lambda classes may have no enclosing method, hence the fallback text.
                    val info = runnable::class.java
                    val callerName = info.enclosingMethod?.name ?: "unknown method"
                    Log.e("listenerOnResume", "Runnable crashed in ${info.name} ($callerName)", e)
                }
            }
        }
    }

    fun removeScreenName(name: String?) {
        try {
            // Removes only the first match; other copies stay in the list.
            name?.let { screenNames.remove(it) }
        } catch (e: Exception) {
            Log.e("AdsNameFullScreen", "Error removing screen name: $name", e)
        }
    }

    fun addScreenName(name: String?) {
        // Null is ignored; duplicates are kept.
        name?.let { screenNames.add(it) }
    }

    fun updateScreenName(name: String?) {
        // Null keeps the current name.
        name?.let { screenName = it }
    }
}
