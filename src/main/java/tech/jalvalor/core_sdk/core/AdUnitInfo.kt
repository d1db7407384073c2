package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.Serializable

/**
 * One ad unit of the server config (86 fields under their wire names; `a` is the format name,
 * `b` the publisher's ad unit id). Every field has a default, so a config that leaves a key out
 * still decodes.
 */
@Serializable
data class AdUnitInfo(
    val a: String = "",
    val b: String = "",
    val c: String = "",
    val d: String = "",
    val e: String = "",
    val f: Double = 0.0,
    val g: Double = 0.0,
    val h: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<String> = CopyOnWriteList(CopyOnWriteArrayList()),
    val i: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<Int> = CopyOnWriteList(CopyOnWriteArrayList()),
    val j: Int = 0,
    val k: Int = 0,
    val l: Int = 0,
    val m: Int = 0,
    val n: String = "",
    val o: Int = 0,
    val p: Int = 0,
    val q: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<RuleConfig> = CopyOnWriteList(CopyOnWriteArrayList()),
    val r: Int = 0,
    val s: Int = 0,
    val t: Int = 0,
    val u: Boolean = false,
    val v: Int = 0,
    val w: Boolean = false,
    val x: String = "",
    val z: Int = 0,
    val aa: Int = 0,
    val ab: Int = 0,
    val ac: Int = 0,
    val ad: Int = 0,
    val ae: Int = 0,
    val af: String = "",
    val ag: Int = 0,
    val ah: String = "",
    val ai: Int = 0,
    val aj: String = "",
    val ak: Int = 0,
    val al: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<Int> = CopyOnWriteList(CopyOnWriteArrayList()),
    val am: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<Double> = CopyOnWriteList(CopyOnWriteArrayList()),
    val an: String = "",
    val ao: Int = 0,
    val aq: Long = 0L,
    val at: Int = 0,
    val au: Int = 0,
    val av: String = "",
    val aw: Int = 0,
    val ax: Int = 0,
    val ay: Int = 0,
    val az: Int = 0,
    val ba: Double = 0.0,
    val bb: Double = 0.0,
    val bc: Double = 0.0,
    val bd: Double = 0.0,
    val be: Double = 0.0,
    val bf: Double = 0.0,
    val bg: Boolean = false,
    val bh: Double = 0.0,
    val bi: String = "",
    val bj: String = "",
    val bk: String = "",
    val bl: String = "",
    val bm: String = "",
    val bn: String = "",
    val bo: String = "",
    val bp: String = "",
    val bq: String = "",
    val br: String = "",
    val bs: String = "",
    val bt: String = "",
    val bu: String = "",
    val bv: String = "",
    val bw: String = "",
    val bx: String = "",
    val cc: String = "",
    val cd: Boolean = false,
    val ce: Boolean = false,
    val cf: Boolean = false,
    val cg: @Serializable(with = CopyOnWriteListSerializer::class) CopyOnWriteList<Long> = CopyOnWriteList(CopyOnWriteArrayList()),
    val ch: Long = 0L,
    val ci: Int = 0,
    val cj: Double = 0.0,
    val ck: Boolean = false,
    val cl: Int = 0,
    val cm: String = "",
    val cn: String = "",
    val co: Double = 0.0,
    val cp: Int = 0,
) {
    /** A default unit of the given format (a), key (c) and publisher ad unit id (b). */
    constructor(adFormat: String, adUnitKey: String, adUnitId: String) : this(a = adFormat, b = adUnitId, c = adUnitKey)

    val adUnitId: String get() = b

    val coefficient: Double get() = co

    /** How many ads of this unit the cache holds (AdCacheManager.shouldCacheAd). */
    val cacheCount: Int get() = j

    val id: String get() = b

    val placementId: String get() = b

    /** The SSPs that may serve the unit, in waterfall order. */
    val sspOrder: CopyOnWriteList<String> get() = h

    val sspNames: CopyOnWriteList<String> get() = h

    val allowedSsps: CopyOnWriteList<String> get() = h

    /** Each SSP's weight, in sspOrder's order. */
    val weights: CopyOnWriteList<Int> get() = i

    /** Each SSP's load timeout (ms), in sspOrder's order. */
    val sspTimeouts: CopyOnWriteList<Long> get() = cg

    /** Per-SSP rules: margin ratio, bid price, own ad unit id (tag). */
    val rules: CopyOnWriteList<RuleConfig> get() = q

    val sspConfigs: CopyOnWriteList<RuleConfig> get() = q

    /** The unit's floor: no load goes below it. */
    val floorPrice: Double get() = f

    val minFloor: Double get() = f

    val defaultPrice: Double get() = f

    /** The margin of an SSP without a rule of its own. */
    val defaultRatio: Double get() = g

    /** The margin of the add-on units (the floor is grossed up by it). */
    val maxRatio: Double get() = cj

    val platformRatio: Double get() = cj

    val addOnRatio: Double get() = cj

    /** How many SSPs load at once; 1 is a strict waterfall. */
    val batchSize: Int get() = t

    val isSequential: Boolean get() = u

    val refreshInterval: Int get() = v

    val loadSettings: Int get() = v

    val extras: Int get() = v

    /** Loads allowed per freqCapWindowSeconds; negative is no cap. */
    val freqCap: Int get() = l

    val frequencyCap: Int get() = l

    val freqCapWindowSeconds: Int get() = m

    /** Day windows of the revenue estimate, and each window's ratio. */
    val days: CopyOnWriteList<Int> get() = al

    val ratios: CopyOnWriteList<Double> get() = am

    /** Delay (ms) before a load's timeout fallback; 0 is none. */
    val delayMs: Long get() = aq

    val timeoutMs: Long get() = ch

    val cacheHoldMs: Long get() = ch

    val cacheTtlMs: Long get() = ch

    val maxRetries: Int get() = cl

    /** Non-zero: cached ads are served through the parallel counter (AdLoadCallback's threshold path). */
    val flagMode: Int get() = ao

    /* Dynamic bidding: the server's "ay" parts 1..8, in order. */
    val highFillRateThreshold: Double get() = ba

    val lowSuccessRateThreshold: Double get() = bb

    val lowFillRateThreshold: Double get() = bc

    val highSuccessRateThreshold: Double get() = bd

    val minDynamicBid: Double get() = be

    val bidAdjustStep: Double get() = bf

    /** Floor from the unit's stored state when the caller gives none, less stateFloorDiscount. */
    val useStateFloor: Boolean get() = bg

    val stateFloorDiscount: Double get() = bh
}
