package http.content

import hf.g_2
import hf.o_2
import io.ktor.utils.io.e_2

/**
 * Parent class for outgoing content
 */
public sealed class OutgoingContent {
    /**
     * Explicitly specified [ContentType] for the message body
     */
    public open val contentType: g_2?
        get() = null
    
    /**
     * Explicitly specified [ContentLength] for the message body
     */
    public abstract val contentLength: Long?
    
    /**
     * Explicitly specified additional [Headers] for the message
     */
    public open val headers: o_2 get() = o_2.a.a()
    
    /**
     * Content of a fixed size.
     */
    public abstract class ByteArrayContent : OutgoingContent() {
        /**
         * Raw bytes of the message body
         */
        public abstract val bytes: ByteArray
    }
    
    /**
     * Content that is using channel to be sent to the peer.
     */
    public abstract class ReadChannelContent : OutgoingContent() {
        /**
         * Channel to be sent to the peer.
         */
        public abstract val readChannel: e_2
    }
    
    /**
     * No content, for messages that have no body.
     */
    public abstract class NoContent : OutgoingContent()
    
}
