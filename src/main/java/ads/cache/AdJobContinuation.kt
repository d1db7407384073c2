/*
 * Holds the suspended state of ConfigRepository.getServerData: on resumption it stores the result
 * value, sets label's sign bit, and re-enters getServerData with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AdJobContinuation(
    val owner: ConfigRepository,
    continuation: Continuation<Any?>
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return owner.getServerData(this)
    }
}
