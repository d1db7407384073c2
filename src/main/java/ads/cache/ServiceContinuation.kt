// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Coroutine continuation for setCountryCode().
 */
internal class ServiceContinuation(
    val owner: ConfigRepository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets only the sign bit and keeps the lower bits: a label of 2 becomes -2147483646.
        this.label = this.label or Int.MIN_VALUE
        // Re-enters setCountryCode with null as the first argument and this same object as the
        // continuation.
        return owner.setCountryCode(null, this)
    }
}
