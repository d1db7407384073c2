/*
 * A two-argument suspend lambda that ignores its result, marks the AdListener2 passed as its first
 * argument as Status.HANDLED, and returns Unit without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import listener.AdListener2

class StateHandlerContinuation(
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    private var state: Any? = null

    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> {
        val continuation = StateHandlerContinuation(completion as Continuation<Any?>).apply {
            state = value
        }
        return continuation
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = StateHandlerContinuation(p2 as Continuation<Any?>).apply {
            state = p1
        }
        // invoke copies p1 into a fresh instance and runs its body directly with a success result.
        // The body throws if p1 is null or not an AdListener2.
        return continuation.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        (state as AdListener2).setStatus(Status.HANDLED)
        return Unit
    }
}
