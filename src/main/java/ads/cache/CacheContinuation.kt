/*
 * Holds the resumption state of ConfigRepository.getAdUnits: when resumed it stores the incoming
 * Result, sets the sign bit of label and re-enters getAdUnits, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for getAdUnits.
 */
private class CacheContinuation(
    private val owner: ConfigRepository,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    this.label = label or Int.MIN_VALUE
    return owner.getAdUnits(this)
  }
}
