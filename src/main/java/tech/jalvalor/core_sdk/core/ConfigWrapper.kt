/*
 * Holds a list of LabeledCounter entries for kotlinx serialization, using
 * CopyOnWriteListSerializer for the list field, which defaults to an empty
 * CopyOnWriteArrayList-backed list.
 */
package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.Serializable

@Serializable
internal data class ConfigWrapper(
    @Serializable(with = CopyOnWriteListSerializer::class)
    var config: CopyOnWriteList<LabeledCounter> = CopyOnWriteList(CopyOnWriteArrayList())
) {
    /**
     * Returns the same list object as config, not a copy.
     */
    val a: CopyOnWriteList<LabeledCounter> get() = config
}

/** The list's elements. */
internal val <T> CopyOnWriteList<T>.statItems: List<T> get() = backing
