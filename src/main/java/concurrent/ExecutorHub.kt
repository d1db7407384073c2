/*
 * A lazily created singleton whose one single-thread executor runs submitted tasks one at a time,
 * in submission order.
 */
package concurrent

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Shared executors of the analytics layer.
 */
class ExecutorHub private constructor() {
    @JvmField
    val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()

    companion object {
        private val shared by lazy { ExecutorHub() }

        @JvmStatic
        fun getInstance(): ExecutorHub = shared
    }
}
