package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The saved server config as the server sends it (36 fields under their wire numbers): b holds the ad units, e the prefix of their keys.
 */
@Serializable
data class ApiSaveResponse(
    @SerialName("0") val a: Int? = null,
    @SerialName("1") val b: List<AdUnitResponse> = emptyList(),
    @SerialName("2") val c: Int? = null,
    @SerialName("3") val d: String? = null,
    @SerialName("4") val e: String? = null,
    @SerialName("5") val f: String? = null,
    @SerialName("6") val g: Int? = null,
    @SerialName("7") val h: Boolean? = null,
    @SerialName("8") val i: Boolean? = null,
    @SerialName("9") val j: Int? = null,
    @SerialName("10") val k: Int? = null,
    @SerialName("11") val l: String? = null,
    @SerialName("12") val m: String? = null,
    @SerialName("13") val n: Boolean? = null,
    @SerialName("14") val o: Int? = null,
    @SerialName("15") val p: Boolean? = null,
    @SerialName("16") val q: Boolean? = null,
    @SerialName("17") val r: String? = null,
    @SerialName("18") val s: String? = null,
    @SerialName("19") val t: Int? = null,
    @SerialName("20") val u: Double? = null,
    @SerialName("21") val v: String? = null,
    @SerialName("22") val w: Int? = null,
    @SerialName("23") val x: Boolean? = null,
    @SerialName("24") val y: Boolean? = null,
    @SerialName("25") val z: Boolean? = null,
    @SerialName("26") val aa: String? = null,
    @SerialName("27") val ab: String? = null,
    @SerialName("28") val ac: String? = null,
    @SerialName("29") val ad: String? = null,
    @SerialName("30") val ae: String? = null,
    @SerialName("31") val af: Int? = null,
    @SerialName("32") val ag: String? = null,
    @SerialName("33") val ah: Boolean? = null,
    @SerialName("36") val ak: String? = null,
    @SerialName("37") val al: String? = null,
)
