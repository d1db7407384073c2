package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SDK's server config (43 fields under their wire names a..ar). Fields that callers read by a
 * readable name carry that name with the wire name as @SerialName; every field has a default, so a
 * config that leaves a key out still decodes.
 */
@Serializable
data class SdkConfig(
    val a: Boolean = false,
    @SerialName("b") val adUnits: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<AdUnitInfo> = CopyOnWriteList(CopyOnWriteArrayList()),
    val c: Long = 0L,
    /** Keys of the active SSPs. */
    val d: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<String> = CopyOnWriteList(CopyOnWriteArrayList()),
    @SerialName("e") val syncInterval: Long = 0L,
    val f: Boolean = false,
    /** Floor from the unit's state when the caller gives none (with AdUnitInfo.bg). */
    @SerialName("g") val stateFloorEnabled: Boolean = false,
    @SerialName("h") val appVolume: Double = 1.0,
    @SerialName("i") val initMode: Int = 0,
    @SerialName("j") val crackleKey: String = "",
    @SerialName("k") val counterWindowMinutes: Int = 0,
    @SerialName("l") val returnedAdIdTtlMinutes: Int = 0,
    @SerialName("m") val dynamicFloorEnabled: Boolean = false,
    val n: Int = 0,
    val o: Boolean = false,
    @SerialName("p") val publisherValues: String = "",
    @SerialName("q") val cacheInterval: Long = 0L,
    @SerialName("r") val publisherValueForSsp10: String = "",
    @SerialName("s") val publisherId: String = "",
    val t: Int = 0,
    @SerialName("u") val defaultBidRatio: Double = 0.0,
    val w: Boolean = false,
    val x: String = "",
    val y: Int = 0,
    val z: Boolean = false,
    @SerialName("aa") val adIdEnabled: Boolean = false,
    val ab: Boolean = false,
    val ac: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<String> = CopyOnWriteList(CopyOnWriteArrayList()),
    val ad: Int = 0,
    val ae: Int = 0,
    val af: Int = 0,
    val ag: Int = 0,
    val ah: Int = 0,
    val ai: Int = 0,
    val aj: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<String> = CopyOnWriteList(CopyOnWriteArrayList()),
    val ak: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<String> = CopyOnWriteList(CopyOnWriteArrayList()),
    val al: Int = 0,
    val am: Int = 0,
    val an: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<String> = CopyOnWriteList(CopyOnWriteArrayList()),
    val ao: Int = 0,
    val ap: Int = 0,
    val aq: Int = 0,
    val ar: Boolean = false,
) {
    val b: CopyOnWriteList<AdUnitInfo> get() = adUnits

    val g: Boolean get() = stateFloorEnabled

    /** Publisher eCPM is reported to listeners only when set. */
    val eCpmEnabled: Boolean get() = z
}
