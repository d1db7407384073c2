/*
 * Converts CacheGroup to and from any kotlinx.serialization format as a structure of two required
 * elements: a list of AdInfo at index 0 and a list of AdConfig at index 1. deserialize reads both
 * lists and records in a bit mask which ones arrived, then passes the mask and the lists to the
 * CacheGroup constructor. serialize hands the writing to CacheGroup's own write$Self. One
 * descriptor serves both directions, so the element order in the descriptor, in childSerializers
 * and in both methods must stay the same.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package ads.cache

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.jalvalor.core_sdk.core.CacheGroup

object I1Serializer : GeneratedSerializer<CacheGroup> {
    /**
     * A getter rather than a stored copy, so it returns objectSerialDescriptor only after the
     * object's initialiser has assigned it.
     */
    override val descriptor: SerialDescriptor
        get() = objectSerialDescriptor

    /**
     * The count 2 must equal the number of addElement calls, and false marks each element as not
     * optional.
     */
    private val objectSerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i1", this, 2).apply {
        addElement("a", false)
        addElement("b", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ListSerializer(AdInfoSerializer),
        ListSerializer(AdConfigSerializer4)
    )

    override fun deserialize(decoder: Decoder): CacheGroup {
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        // bit mask of the elements that were read
        var seen1 = 0
        var local0: List<AdInfo>? = null
        var local1: List<AdConfig>? = null
        if (compositeDecoder.decodeSequentially()) { // sequential decoding protocol
            local0 = compositeDecoder.decodeSerializableElement(descriptor, 0, ListSerializer(AdInfoSerializer), null)
            local1 = compositeDecoder.decodeSerializableElement(descriptor, 1, ListSerializer(AdConfigSerializer4), null)
            // Sequential mode means the format supplies every element in index order, so both bits
            // are set at once: 3 is binary 11.
            seen1 = 3
        } else {
            while (true) {
                val index: Int = compositeDecoder.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> break
                    0 -> {
                        // If index 0 turns up again, its earlier list is passed as the previous
                        // value, which the format may merge with or replace.
                        local0 = compositeDecoder.decodeSerializableElement(descriptor, 0, ListSerializer(AdInfoSerializer), local0)
                        seen1 = seen1 or 1
                    }
                    1 -> {
                        local1 = compositeDecoder.decodeSerializableElement(descriptor, 1, ListSerializer(AdConfigSerializer4), local1)
                        seen1 = seen1 or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // A clear bit here means that list never arrived and its local is still null.
        return CacheGroup(seen1, local0, local1, null)
    }

    override fun serialize(encoder: Encoder, value: CacheGroup) {
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        CacheGroup.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
