/*
 * Reads CompositionLocal entries out of a u0_2 map and builds a new u0_2 holding the values a
 * caller provides.
 */
package runtime

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.ProvidableCompositionLocal
import runtime.B0_2
import runtime.o1_2
import runtime.u0_2

internal fun u0_2.containsLocal(key: CompositionLocal<*>): Boolean = containsKey(key as CompositionLocal<Any?>)

internal fun u0_2.getLocalValue(key: CompositionLocal<*>): Any? = (this[key as CompositionLocal<Any?>] as o1_2<*>?)?.getValue()

/**
 * An absent key falls back to key.a().getValue() rather than returning null.
 */
internal fun u0_2.getLocalOrDefault(key: CompositionLocal<*>): Any? {
    return if (this.containsLocal(key)) {
        getLocalValue(key)
    } else {
        key.a().getValue()
    }
}

public fun buildProvidedMap(
    values: Array<out B0_2<*>>,
    parentScope: u0_2,
    defaults: u0_2 = w0.f_2.a()
): u0_2 {
    val persistentMapBuilder = w0.f_2.a().k()

    values.forEach { config ->
        val local = config.b() as ProvidableCompositionLocal<Any?>
        // A value is written when config.a() is true or when parentScope has no entry for that
        // local; otherwise it is left out of the new map.
        if (config.a() || !parentScope.containsLocal(local)) {
            // The matching entry in defaults, or null when absent, goes along to local.b with the
            // provided value.
            val default = defaults[local] as o1_2<Any?>?
            persistentMapBuilder.put(
                local,
                local.b(config.c(), default)
            )
        }
    }

    return persistentMapBuilder.build()
}
