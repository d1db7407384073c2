@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * A continuation for resuming the suspended configuration call of [ConfigRepository].
 *
 * @param completion The continuation to be completed after the operation finishes. This can be null if
 *  no continuation is required.
 */
internal class LoadContinuation(val owner: ConfigRepository, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    /**
     * Stores the result of the async operation.
     */
    var result: Any? = null

    /**
     * Tracks the current step of the operation using bitmask flags.
     */
    var label = 0

    /**
     * Invoked when the coroutine resumes execution. Sets the result and label, then triggers the outer method call.
     *
     * @param obj The result of the suspend function.
     * @return The result of the outer function call.
     */
    override fun invokeSuspend(obj: Result<Any?>): Any? {
        // The Result is kept for saveServerSideConfig to read on re-entry.
        this.result = obj
        // The sign bit flags a resume, while the lower bits keep the current step.
        this.label = label or Integer.MIN_VALUE

        // Re-enters saveServerSideConfig with this same continuation so it carries on from the
        // stored label.
        return owner.saveServerSideConfig(this)
    }
}
