package app.work

import androidx.work.ListenableWorker
import java.util.concurrent.TimeUnit

/**
 * Id, spec and tags come straight from the builder; the internal constructor means callers obtain
 * instances only through Builder.build().
 */
class PeriodicWorkRequest internal constructor(builder: Builder) :
    WorkRequest(builder.mId, builder.mWorkSpec, builder.mTags) {
    class Builder : WorkRequest.Builder<Builder, PeriodicWorkRequest> {
        /**
         * Builder for `PeriodicWorkRequest`s
         *
         * @param workerClass    The [ListenableWorker] to run periodically
         * @param repeatInterval The repeat interval period
         * @param repeatIntervalTimeUnit The repeat interval timeunit
         * @param flexInterval The flex interval, expressed in the same time units as `flexIntervalTimeUnit`.
         * @param flexIntervalTimeUnit The [TimeUnit] for `flexInterval`
         */
        constructor(
            workerClass: Class<out ListenableWorker>, repeatInterval: Long,
            repeatIntervalTimeUnit: TimeUnit, flexInterval: Long,
            flexIntervalTimeUnit: TimeUnit
        ) : super(workerClass) {
            // Both intervals are converted to milliseconds separately, so their units may differ:
            // 1 HOURS repeat with 15 MINUTES flex stores 3600000 and 900000.
            mWorkSpec.setPeriodic(
                repeatIntervalTimeUnit.toMillis(repeatInterval),
                flexIntervalTimeUnit.toMillis(flexInterval)
            )
        }

        /**
         * Builder for `PeriodicWorkRequest`s.
         *
         * @param workerClass    The [ListenableWorker] to run periodically
         * @param repeatInterval The repeat interval
         * @param repeatIntervalTimeUnit The time unit associated with the repeat interval
         */
        constructor(
            workerClass: Class<out ListenableWorker>,
            repeatInterval: Long,
            repeatIntervalTimeUnit: TimeUnit
        ) : super(workerClass) {
            // Only the repeat interval is given here, converted to milliseconds; setPeriodic
            // decides the flex.
            mWorkSpec.setPeriodic(repeatIntervalTimeUnit.toMillis(repeatInterval))
        }

        /**
         * Returning this lets setters inherited from the generic base builder keep returning this
         * concrete Builder type.
         */
        override fun getThis(): Builder {
            return this
        }

        /**
         * Creates a [PeriodicWorkRequest].
         *
         * @return A built [PeriodicWorkRequest]
         */
        override fun build(): PeriodicWorkRequest {
            // Backoff criteria and a device-idle constraint are rejected together; this check runs
            // first, so it is reported even when the request is also expedited.
            if (mBackoffCriteriaSet &&
                mWorkSpec.constraints.requiresDeviceIdle()
            ) {
                throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
            }
            // Any expedited request fails here; a PeriodicWorkRequest is only constructed when
            // both checks pass.
            return if (mWorkSpec.expedited) {
                throw IllegalArgumentException("PeriodicWorkRequests cannot be expedited")
            } else PeriodicWorkRequest(this)
        }
    }

    companion object {

    }
}
