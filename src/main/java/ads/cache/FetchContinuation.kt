// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Coroutine continuation for fetch().
 */
internal class FetchContinuation(
    val owner: ConfigRepository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Int.MIN_VALUE sets only the sign bit and keeps the lower bits: a label of 1
        // becomes -2147483647.
        this.label = this.label or Int.MIN_VALUE
        // Re-enters fetch with this same object as its continuation and returns whatever fetch
        // returns.
        return owner.fetch(this)
    }
}
