/*
 * A callback that receives an index. When condition holds, it passes attempt to onReady and then
 * calls onSuccess. Otherwise it calls onFallback and schedules a repeating task through
 * TaskExecutor, built from helper objects wrapping condition, onReady, attempt and onTimeout. Any
 * throwable is reported to AdManager with the tag rather than propagated.
 */
package ads.cache

import java.util.concurrent.TimeUnit
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.TaskExecutor

@Suppress("unused")
class RepeatingAdLoader(
    private val tag: String,
    private val attempt: Int,
    private val condition: () -> Boolean,
    private val onReady: (Int) -> Unit,
    private val onSuccess: () -> Unit,
    private val onFallback: () -> Unit,
    private val onTimeout: () -> Unit,
) : Function1<@ParameterName(name = "index") Int, Unit> {
    override fun invoke(index: Int) {
        // The index argument is not read, so only condition decides which branch runs.
        try {
            if (condition() as Boolean) {
                onReady(attempt)
                onSuccess()
            } else {
                onFallback()
                TaskExecutor.runRepeatingTaskUntil(
                    0L,
                    18L,
                    TimeUnit.SECONDS,
                    10,
                    NativeAdCacheStore(condition),
                    NoOpIntConsumer,
                    ConditionalIntInvoker(condition, onReady, attempt, onTimeout)
                )
            }
        } catch (t: Throwable) {
            AdManager.reportSspException(t.stackTraceToString(), tag)
        }
    }
}
