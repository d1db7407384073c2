/*
 * Builds a LoadProcessor from the parent's source in the given scope. It exposes the processor as
 * an EmptyCallback that holds the processor's flow, the parent's event and request receivers, and
 * a lambda returning the processor's cached event. flush waits on the processor's flush.
 */
package app.paging2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart

class PagingPresenter(
    private val scope: CoroutineScope,
    private val parent: EmptyCallback,
    pagingSnapshot: PagingSnapshot?,
) {
    private val processor = parent.source().run {
        LoadProcessor(this, scope)
    }

    val snapshot: PagingSnapshot?
        get() = null

    suspend fun flush() {
        processor.flush()
    }

    fun createState(): EmptyCallback {
        return EmptyCallback(

            processor.asFlow().onStart {
                snapshot
            }.catch {
                snapshot
                throw it
            },

            parent.eventReceiver(),
            parent.requestReceiver(),
        ) {
            processor.cachedEvent()
        }
    }
}
