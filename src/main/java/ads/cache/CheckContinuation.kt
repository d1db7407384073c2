/*
 * Resumes a suspended ConfigRepository.saveApiConfig call by storing the outcome and calling that
 * method again with null and this continuation.
 */
package ads.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CheckContinuation(
    val owner: ConfigRepository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var cachedOwner: ConfigRepository? = null

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(s: Result<Any?>): Any? {
        this.result = s
        // Keeps the existing step bits and also sets the sign bit.
        this.label = label or Integer.MIN_VALUE
        return owner.saveApiConfig(null, this)
    }

}
