package io.safe

import Wg.H_2
import Wg.e_2
import Wg.m_2
import java.io.IOException

/**
 * A wrapper around a sink that reports [IOException]s instead of throwing them.
 *
 * This class decorates a sink and intercepts `write`, `flush`, and `close` calls.
 * If an [IOException] occurs during any operation, the error is reported via the
 * [onException] lambda, and an internal `failed` flag is set. Once failed, `flush`
 * does nothing and `write` skips the bytes; `close` is still passed on.
 *
 * @property onException A lambda function called when an [IOException] is caught.
 */
open class SafeSink(
    delegate: H_2,
    private val onException: (IOException) -> Unit
) : m_2(delegate) {

    private var failed: Boolean = false

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun flush() {
        if (failed) return
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun j0(source: e_2, byteCount: Long) {
        // If operation already failed, skip writing bytes to avoid further exceptions
        if (failed) {
            source.skip(byteCount)
            return
        }

        try {
            super.j0(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
