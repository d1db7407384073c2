/*
 * Adapts a CompletableFuture into a no-argument predicate that reports whether it has completed.
 */
package vast

import java.util.concurrent.CompletableFuture

class FutureIsDone(
    private val future: CompletableFuture<*>,
) : () -> Boolean {
    override fun invoke(): Boolean = future.isDone
}
