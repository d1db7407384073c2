/*
 * Wraps a string as a fixed byte body encoded once at construction, falling back to Charsets.UTF_8
 * when h_2.a(contentType) returns null; contentLength is simply bytes.size.
 */
package http.content

import hf.C_2
import hf.g_2
import hf.h_2

/**
 * Outgoing text content
 */
public class TextContent public constructor(
    private val text: String,
    override val contentType: g_2,
    private val properties: C_2? = null
) : OutgoingContent.ByteArrayContent() {
    
    override val contentLength: Long
        get() = bytes.size.toLong()
    override val bytes: ByteArray = tf.g_2.d(text, h_2.a(contentType) ?: Charsets.UTF_8)
    
    override fun toString(): String = "TextContent[$contentType] \"${text.y1(30)}\""
}
