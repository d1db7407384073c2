/*
 * Writes an outgoing body to an output stream by content kind: byte arrays in one write, read
 * channels by copying, and no content as nothing.
 */
package network.android

import http.content.OutgoingContent
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext
import streams.copyTo

@Suppress("BlockingMethodInNonBlockingContext")
suspend fun writeBody(
    content: OutgoingContent,
    output: OutputStream,
    context: CoroutineContext
) {
    // The stream is closed after writing, even when the write or copy throws.
    output.use {
        when (content) {
            is OutgoingContent.ByteArrayContent -> output.write(content.bytes())
            is OutgoingContent.ReadChannelContent -> content.readFrom().copyTo(output)
            is OutgoingContent.NoContent -> Unit
        }
    }
}
