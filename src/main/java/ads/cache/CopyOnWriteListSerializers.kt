package ads.cache

import kotlinx.serialization.KSerializer

/**
 * Checks that [typeSerializer] is not null, reporting [paramName] as the parameter name, and creates a
 * [CopyOnWriteListSerializer] for [keySerializer].
 */
internal fun copyOnWriteListSerializer(
    typeSerializer: KSerializer<String>?,
    paramName: String,
    keySerializer: KSerializer<String>
): CopyOnWriteListSerializer<String> {
    // Throws if [typeSerializer] is null, even though only [keySerializer] is used afterwards.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerializer, paramName)
    return CopyOnWriteListSerializer(keySerializer)
}
