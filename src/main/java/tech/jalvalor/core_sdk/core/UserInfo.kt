package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import kotlinx.serialization.Serializable

/**
 * Stored bid state of the ad units (2 fields under their wire names): `a` the time it was made,
 * `b` the state of each ad unit.
 */
@Serializable
data class UserInfo(
    val a: Long = System.currentTimeMillis(),
    val b: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<AdUnitState> = CopyOnWriteList(),
) {
    val statesList: CopyOnWriteList<AdUnitState> get() = b

    val states: CopyOnWriteList<AdUnitState> get() = b

    val stateCache: UserInfo get() = this
}
