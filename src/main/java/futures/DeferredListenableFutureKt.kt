package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

/**
 * Returns a [ListenableFuture] that is completed when this [Deferred] completes:
 * - If this Deferred completed successfully, its result becomes the result of the future.
 * - If it completed with a [CancellationException], the future is cancelled.
 * - Otherwise its exception becomes the failure cause of the future.
 *
 * @param tag the value handed back to [CallbackToFutureAdapter.getFuture] as the future's tag.
 */
public fun <T> Deferred<T>.asListenableFuture(
    tag: Any? = "Deferred.asListenableFuture",
): ListenableFuture<T> = CallbackToFutureAdapter.getFuture { completer ->
    this.completeFuture(tag, completer)
}

/**
 * Completes the given [completer] using the result or an exception of this deferred.
 */
private fun <T> Deferred<T>.completeFuture(tag: Any?, completer: CallbackToFutureAdapter.Completer<T>): Any? {
    // The future is completed from the Deferred's completion handler, so no thread blocks waiting
    // for the result.
    invokeOnCompletion { cause ->
        when {
            // A null cause means success, so getCompleted() cannot throw here.
            cause == null -> completer.set(getCompleted())
            // This is checked before the general case, so a cancellation cancels the future rather
            // than failing it.
            cause is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }

    // The adapter uses this returned value as the future's debug description.
    return tag
}
