/*
 * Builds its body once, at construction, by passing itself, the channel, the content type, the
 * optional length and the buffer size (default 65536) to FuzzyMatcher.writeChannel.
 */
package trie

import Tf.P_2
import Vf.v_2
import http.content.ContentBase
import io.ktor.utils.io.e_2
import kotlin.coroutines.CoroutineContext

class ChannelContent(override val coroutineContext: CoroutineContext, channel: e_2,
        contentType: CharSequence, length: Long?, bufferSize: Long = 65536L
) : ContentBase, P_2 {
    private val body: v_2 =
            FuzzyMatcher.writeChannel(this, channel, contentType, length, bufferSize)
}
