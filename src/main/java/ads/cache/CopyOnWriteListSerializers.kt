package ads.cache

import kotlinx.serialization.KSerializer

/**
 * Checks that [ssp] is not null, reporting [pmp] as the parameter name, and creates a
 * [CopyOnWriteListSerializer] for [keySerializer].
 */
internal fun copyOnWriteListSerializer(
    ssp: KSerializer<String>?,
    pmp: String,
    keySerializer: KSerializer<String>
): CopyOnWriteListSerializer<String> {
    // Throws if [ssp] is null, even though only [keySerializer] is used afterwards.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ssp, pmp)
    return CopyOnWriteListSerializer(keySerializer)
}
