/*
 * Encodes and decodes CacheGroup with kotlinx.serialization as a structure of four required
 * elements: three strings a, b and c, and a list d of AdKey handled by AdKeySerializer.
 * Serialization writes the elements in index order. Deserialization reads them either in order or
 * by index in any order, recording each one in a bit mask, and then fails unless all four were
 * seen.
 */
package ads.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import tech.jalvalor.core_sdk.core.AdKey
import tech.jalvalor.core_sdk.core.CacheGroup

@OptIn(InternalSerializationApi::class)
public object ConfigSerializer3 : GeneratedSerializer<CacheGroup> {
  /**
   * Every element is registered as non-optional, so decoding requires all four.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i5", this, 4).apply {
        addElement("a", false)
        addElement("b", false)
        addElement("c", false)
        addElement("d", false)
      }

  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(String.serializer(), String.serializer(), String.serializer(), ListSerializer(AdKeySerializer))

  override fun serialize(encoder: Encoder, `value`: CacheGroup) {
    encoder.beginStructure(descriptor).apply {
        encodeStringElement(descriptor, 0, `value`.a)
        encodeStringElement(descriptor, 1, `value`.b)
        encodeStringElement(descriptor, 2, `value`.c)

        encodeSerializableElement(
  descriptor,
  3,
  ListSerializer(AdKeySerializer),
  `value`.d
)

        endStructure(descriptor)
    }
  }

  override fun deserialize(decoder: Decoder): CacheGroup {
    var a: String = ""
    var b: String = ""
    var c: String = ""

    var d: List<AdKey>? = null
    // Bit mask of the elements that were read
    var seen = 0

    decoder.beginStructure(descriptor).apply {
      // When the decoder promises ordered, complete input, all four elements are read directly and
      // every mask bit is set.
      if (decodeSequentially()) {
        a = decodeStringElement(descriptor, 0)
        b = decodeStringElement(descriptor, 1)
        c = decodeStringElement(descriptor, 2)
        d = decodeSerializableElement(descriptor, 3, ListSerializer(AdKeySerializer), null)
        seen = 15
      } else {
        loop@while (true) {
          when (val index = decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break@loop
            0 -> {
              a = decodeStringElement(descriptor, 0)
              seen = seen or 1
            }
            1 -> {
              b = decodeStringElement(descriptor, 1)
              seen = seen or 2
            }
            2 -> {
              c = decodeStringElement(descriptor, 2)
              seen = seen or 4
            }

            3 -> {
              // The earlier d is passed as the previous value in case index 3 appears more than
              // once.
              d = decodeSerializableElement(descriptor, 3, ListSerializer(AdKeySerializer), d)
              seen = seen or 8
            }

            else -> throw UnknownFieldException(index)
          }
        }
      }
        endStructure(descriptor)
    }

    // Example: reading only a and d gives seen = 1 or 8 = 9; 9 and 15 is 9, not 15, so the
    // exception reports b and c as missing.
    if ((seen and 15) != 15) {
      throwMissingFieldException(seen, 15, descriptor)
    }

    // d is non-null here because bit 8 is set only right after d is assigned.
    return CacheGroup(a, b, c, d!!)
  }
}
